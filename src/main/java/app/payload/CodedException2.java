package app.payload;

/**
 * The error a protocol failure carries: a code and the failure behind it.
 */
public class CodedException2 extends Exception {
    private final int code;

    public CodedException2(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Throwable getDetail() {
        return getCause();
    }
}
