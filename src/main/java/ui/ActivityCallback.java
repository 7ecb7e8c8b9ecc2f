package ui;

import android.app.Activity;

/**
 * The activity is handed over through attach before the user-action callbacks.
 */
public interface ActivityCallback {
    void attach(Activity activity);

    void onCancel();
    void onRetry();
    void onSuccess2();
    void onFailure();
    void onDismiss();
}
