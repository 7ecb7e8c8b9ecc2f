package app.payload;

import app.auth.error.AuthStatusException;

/**
 * Receives the outcome of an operation through one of several callbacks.
 */
public interface OperationListener {

    /**
     * Called when the operation completes successfully.
     */
    void onSuccess();

    /**
     * Called with the result of the operation.
     * @param result from the operation
     */
    void onResult(AuthStatusException result);

    /**
     * Called with an {@link AuthException}.
     * @param e    the exception.
     */
    void onProtocolError(AuthException e);

    /**
     * Called when an exception happened.
     * @param t         the exception that happened.
     */
    void onException(Exception t);

    /**
     * Called when an exception happened, with an additional code.
     * @param exception     the exception that happened.
     * @param additionalData    the additional code.
     */
    void onExceptionWithCode(Exception exception, int additionalData);

    /**
     * Called with a message.
     * @param reason    the message.
     */
    void onMessage(String reason);

    /**
     * Called when the operation is cancelled.
     */
    void onCancel();

    /**
     * Called when the operation fails.
     */
    void onFailure(Exception exception);
}
