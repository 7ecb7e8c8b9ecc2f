package app.analytics.events;

/**
 * Failure of the device-data module, carrying the module's own error code (-55xx) and its cause.
 */
public class ClientException extends Exception {
    private final int errorCode;

    public ClientException(int errorCode) {
        this(errorCode, null);
    }

    public ClientException(int errorCode, Throwable cause) {
        super("ErrorCode=" + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
