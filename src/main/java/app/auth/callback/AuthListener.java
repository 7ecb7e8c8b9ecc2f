package app.auth.callback;

/**
 * An authenticator that reports its result to an {@link AuthCallback}, handing itself as the error.
 */
public interface AuthListener extends AuthError {
}
