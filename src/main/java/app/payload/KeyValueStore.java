package app.payload;

/**
 * Callbacks stored and loaded by string key.
 */
public interface KeyValueStore {

    boolean contains(String key);

    void put(String key, ResponseResolver.Callback value);

    ResponseResolver.Callback load(String key);
}
