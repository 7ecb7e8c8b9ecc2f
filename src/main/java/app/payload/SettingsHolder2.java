/*
 * Mutable holder for one ActivityLifecycleDispatcher; getSettings returns null until setSettings
 * is called.
 */
package app.payload;

public class SettingsHolder2 {
    private ActivityLifecycleDispatcher settings;

    public ActivityLifecycleDispatcher getSettings() {
        return this.settings;
    }

    public void setSettings(ActivityLifecycleDispatcher activityLifecycleDispatcher) {
        this.settings = activityLifecycleDispatcher;
    }
}
