package app.auth.callback;

public interface AuthCallback {
    /**
     * Enumerated authentication methods
     */
    enum AuthMethod {
        PASSWORD
    }

    /**
     * Pass the result of the authenticating step to handlers.
     *
     * @param method The authentication method used
     * @param authError The error that caused the authentication to fail
     * @param authResult The boolean result of the authentication. If the user successfully
     *                   authenticated, this will be <code>true</code>. Otherwise, it will be
     *                   <code>false</code>
     */
    void onAuthResult(final AuthMethod method, AuthError authError, boolean authResult);
}
