package app.payload;

/**
 * A server command could not be handled; getError gives the coded error behind it.
 */
public class AuthException2 extends Exception {
    private final CodedException2 error;

    public AuthException2(CodedException2 error) {
        this.error = error;
    }

    public AuthException2(CodedException2 error, Throwable cause) {
        super(cause);
        this.error = error;
    }

    public AuthException2(CodedException2 error, Throwable cause, String message) {
        super(message, cause);
        this.error = error;
    }

    public CodedException2 getError() {
        return error;
    }
}
