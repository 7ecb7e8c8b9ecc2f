package app.payload;

/**
 * Session controls; the timeout and hash can fail with AuthException.
 */
public interface Session2 {
    void reset();
    void setDebug(boolean debug);
    void setStrict(boolean strict);
    void setEnabled(boolean enabled);
    void setTimeout(long timeout) throws AuthException;
    String computeHash(String token, String data) throws AuthException;
}
