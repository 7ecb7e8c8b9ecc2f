package app.auth.flow.state;

import app.auth.flow.AuthErrorInfo;

/**
 * Handle events launched during login protection steps.
 */
public interface FlowListener {
    /**
     * Fired at the start of protection.
     */
    void onStart();

    /**
     * Fired when a result is available.
     *
     * @param error The error information of the result
     */
    void onResult(AuthErrorInfo error);

    /**
     * Fired during the login protection step with a message.
     *
     * @param value The message
     */
    void onMessage(String value);

    /**
     * Fired at the end of protection.
     */
    void onFinish();
}
