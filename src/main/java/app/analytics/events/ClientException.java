package app.analytics.events;

/**
 * A device-data call that was refused or failed, with the SDK's error code.
 */
public class ClientException extends Exception {
    private final int errorCode;

    public ClientException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ClientException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
