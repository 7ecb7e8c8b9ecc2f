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
     * Handler executed when a login gives its one-time password.
     *
     * @param otp The one-time password
     * @param message The text shown beside it
     */
    void onOtp(String otp, String message);

    /**
     * Handler executed whenever a result is received.
     *
     * @param result A {@link AuthErrorInfo} instance representing the result
     */
    void onResult(AuthErrorInfo result);
}
