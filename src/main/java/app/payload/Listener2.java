package app.payload;

/**
 * Hears a fingerprint authentication (FingerprintAuthenticator): success, a failed finger, a
 * hint, an error, or the user's choice of the fallback.
 */
public interface Listener2 {
    void onStart();

    void onError(int errorCode, String errorMessage);

    void onStop();

    void onWarning(int warningCode, String warningMessage);

    void onComplete();
}
