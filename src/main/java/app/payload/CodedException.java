package app.payload;

public class CodedException extends Exception {

    private int code;

    public CodedException(int code) {
        // The cause is a placeholder Throwable, so getCause is never null.
        this(code, new Throwable());
    }

    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
