package app.payload;

import app.auth.result.ResultListener;

/**
 * Container view that gives the client's result listener (KeyProviderLookup).
 */
public interface ListenerProvider extends BaseComponent {
    ResultListener getErrorListener();
}
