package app.payload;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's fingerprint entry points, over the one FingerprintAuthenticator.
 */
public final class FingerprintAuth {

    private FingerprintAuth() {
    }

    public static boolean isFingerprintSupported(Context context) throws ObnezaException {
        return FingerprintAuthenticator.isHardwareDetected(context);
    }

    public static boolean hasEnrolledFingerprints(Context context) throws ObnezaException {
        return FingerprintAuthenticator.hasEnrolledFingerprints(context);
    }

    public static void authenticate(FingerprintAuthListener listener, Activity activity, SessionConfig config) throws ObnezaException {
        FingerprintAuthenticator.getInstance().authenticate(listener, activity, config);
    }

    public static void cancelAuthentication() {
        FingerprintAuthenticator.getInstance().cancel();
    }
}
