package app.payload;

/**
 * The message is built only from the code, for example "ErrorCode=7".
 */
public class ErrorCodeException2 extends Exception {
    public int getCode() {
        return code;
    }

    @Override
    public Throwable getCause() {
        return super.getCause();
    }

    @Override
    public String getMessage() {
        return "ErrorCode=" + code;
    }

    /**
     * Without a real cause, a bare Throwable is attached so getCause is never null.
     */
    protected ErrorCodeException2(int code) {
        this(code, new Throwable());
    }

    protected ErrorCodeException2(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    private int code;
}
