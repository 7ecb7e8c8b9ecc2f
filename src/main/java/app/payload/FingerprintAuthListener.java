package app.payload;

/**
 * Hears a fingerprint authentication (FingerprintAuthenticator): success, a failed finger, a
 * hint, an error, or the user's choice of the fallback.
 */
public interface FingerprintAuthListener {
    void onSuccess();

    void onError(int errorCode, String errorMessage);

    void onCancel();

    void onWarning(int warningCode, String warningMessage);

    void onFallback();
}
