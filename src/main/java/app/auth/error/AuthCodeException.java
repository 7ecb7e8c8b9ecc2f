package app.auth.error;

/**
 * Exception raised during an authentication step. The exception holds a status
 * <code>code</code>.
 *
 */
public class AuthCodeException extends AuthException {
    private int code;

    public AuthCodeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
