package app.payload;

import android.app.Activity;

/**
 *  Controls a fingerprint authentication.
 *
 */
public interface FingerprintController {

    void authenticate3(Listener2 callback, Activity activity);

    void authenticate2(Listener2 callback, Activity activity, SessionConfig dialogFragment);

    void cancel();

    void requestFallback();

    boolean isListening();

    void dismissDialog();
}
