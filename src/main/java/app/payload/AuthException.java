package app.payload;

public class AuthException extends Exception {
    /**
     * The code argument is discarded. Only the cause is kept.
     */
    private final Throwable cause;

    public AuthException(int code, Throwable cause) {
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
