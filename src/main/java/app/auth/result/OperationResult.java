package app.auth.result;

/**
 * Encapsulate the result of an operation.
 */
public class OperationResult {
    private int code;
    private Throwable cause;

    /**
     * Pass a status <code>code</code> and the underlying exception that caused it.
     *
     * @param code An integer status code of the result
     * @param cause The underlying exception that caused the operation to fail
     */
    public OperationResult(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public Throwable getCause() {
        return cause;
    }
}
