package app.payload;

/**
 * Holds one callback plus a key-value cache of callbacks.
 */
public interface ListenerHolder {

    ResponseResolver.Callback getListener();

    void setListener(ResponseResolver.Callback callback);

    KeyValueStore getCache();

}
