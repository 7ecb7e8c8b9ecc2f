package app.payload;

import app.auth.result.ErrorListener;

/**
 * Listener that also exposes an ErrorListener.
 */
public interface ActivityCallbacks extends BaseListener {

	ErrorListener getSecretProvider();

}
