/*
 * Carries an integer status code with the message; AuthErrorInfo copies the code through getCode.
 */
package app.auth.error;

/**
 * Authentication exception holding a status code.
 */
public class AuthStatusException extends AuthException {
    private int code;

    public AuthStatusException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
