package app.payload;

import app.auth.flow.session.ResultCallback;

/**
 * Marker that also exposes a result callback.
 */
public interface CredentialProvider2 extends TokenMarker {

    ResultCallback getCredentials();
}
