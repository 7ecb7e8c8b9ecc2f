package app.payload;

import android.content.Context;

public class DeviceCheckHelper {
    /**
     * Returns the fingerprint enrolment state and keeps the biometric error's code and cause.
     */
    public static boolean hasEnrolledFingerprints(Context context) throws ProtectionException {
        try {
            return FingerprintAuth.hasEnrolledFingerprints(context);
        } catch (ObnezaException e) {
            throw new ProtectionException(e.getErrorCode(), e.getCause());
        }
    }
}
