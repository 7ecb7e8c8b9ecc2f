package app.payload;

/**
 * The error code of a command that could not be encoded, with its cause.
 */
public class CodedException3 extends Exception {
    private int code;

    public CodedException3(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public CodedException3(int code, Throwable cause, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
