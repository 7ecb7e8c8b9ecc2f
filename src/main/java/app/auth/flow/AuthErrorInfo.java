package app.auth.flow;

import app.auth.error.AuthStatusException;

/**
 * Encapsulation of information related to an authentication error.
 */
public class AuthErrorInfo {
    private int code;

    /**
     * Construct a new instance of AuthErrorInfo.
     *
     * @param error The thrown authentication exception.
     */
    public AuthErrorInfo(AuthStatusException error) {
        this.code = error.getCode();
    }

    public int getCode() {
        return code;
    }
}
