package app.auth.error;

/**
 * Base exception class for authentication.
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
