package app.auth.flow.session;

import app.auth.flow.AuthErrorInfo;

/**
 * Result event handler of a session.
 *
 */
public interface ResultCallback {
    /**
     * Fired when an operation has completed successfully.
     *
     */
    void onCompleted();

    /**
     * Handler executed whenever an error occurs.
     *
     * @param errorCode A String representing the error code
     * @param message A String describing the error
     */
    void onError(String errorCode, String message);

    /**
     * Handler executed whenever a result is received.
     *
     * @param result A {@link AuthErrorInfo} instance representing the result
     */
    void onResult(AuthErrorInfo result);
}
