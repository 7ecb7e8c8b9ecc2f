package ui;

import android.app.Activity;

/**
 * The lifecycle of the activity the SDK works in; attach hands the activity over at its resume.
 */
public interface ActivityCallback {
    void attach(Activity activity);

    void onActivityCreated();
    void onActivityStopped();
    void onActivityDestroyed();
    void onActivityPaused();
    void onActivityStarted();
}
