/*
 * Presenter contract for attaching an Activity, showing messages and following Activity lifecycle
 * callbacks.
 */
package app.auth.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface AuthPresenter extends PresenterLifecycle {
    void attach(@NonNull Activity activity);

    void onMessage(String message);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onStart();
}
