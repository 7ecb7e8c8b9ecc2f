package app.payload;

/**
 * getCache must be non-null. AuthRequestSession rejects a session without one.
 */
public interface AuthSession {
    void handleRequest(AuthRequest request);
    ResponseNotifier getCache();
}
