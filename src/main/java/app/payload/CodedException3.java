package app.payload;

/**
 * A command could not be encoded or sent; carries a code and the failure behind it.
 */
public class CodedException3 extends Exception {
    private final int code;

    public CodedException3(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public CodedException3(int code, Throwable cause, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
