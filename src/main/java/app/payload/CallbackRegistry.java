package app.payload;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain HashMap with no synchronization; concurrent access needs outside locking.
 */
public class CallbackRegistry implements KeyValueStore {

    Map<String, ResponseResolver.Callback> entries = new HashMap<>();

    @Override
    public void put(String key, ResponseResolver.Callback callback) {
        // A repeated key replaces the earlier callback.
        entries.put(key, callback);
    }

    @Override
    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    @Override
    public ResponseResolver.Callback load(String key) {
        // Returns null for an absent key; call contains first to tell absent from a stored null.
        return entries.get(key);
    }
}
