package app.auth.result;

/**
 * Process status codes reported during authentication.
 */
public interface ErrorListener {
    void onStatus(ErrorStatus status);
}
