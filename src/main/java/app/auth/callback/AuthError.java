package app.auth.callback;

/**
 * What an authentication that did not succeed hands to {@link AuthCallback#onAuthResult}: the
 * authenticator that reports it.
 */
public interface AuthError {
}
