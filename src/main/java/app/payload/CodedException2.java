package app.payload;

/**
 * The error code of a failed command, with its cause.
 */
public class CodedException2 extends Exception {
    private int code;

    public CodedException2(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
