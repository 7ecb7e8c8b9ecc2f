package app.payload;

import android.app.Activity;

/**
 *  Controls a fingerprint authentication.
 *
 */
public interface FingerprintController {

    void authenticate(FingerprintAuthListener callback, Activity activity);

    void authenticate(FingerprintAuthListener callback, Activity activity, SessionConfig sessionConfig);

    void cancel();

    void requestFallback();

    boolean isListening();

    void dismissDialog();
}
