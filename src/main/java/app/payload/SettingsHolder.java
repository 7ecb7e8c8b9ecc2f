/*
 * Implements ListenerHolder with a replaceable response callback, null until set, and a fixed
 * CallbackRegistry as its cache; getCache always returns that same instance.
 */
package app.payload;

public class SettingsHolder implements ListenerHolder {

    private ResponseResolver.Callback callback = null;
    private KeyValueStore settings = new CallbackRegistry();

    @Override
    public ResponseResolver.Callback getListener() {
        return this.callback;
    }

    @Override
    public void setListener(ResponseResolver.Callback callback) {
        this.callback = callback;
    }

    @Override
    public KeyValueStore getCache() {
        return this.settings;
    }
}
