package app.payload;

import app.auth.error.AuthStatusException;

/**
 * Holds a token string. Setting it may be rejected with AuthStatusException.
 */
public interface TokenHolder {
    String getToken();

    void setToken(String str) throws AuthStatusException;
}
