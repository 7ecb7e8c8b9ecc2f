/*
 * Chooses the Callback that handles an incoming PinpadInfo. Error responses and two type keys
 * reuse the holder's current listener only if it is already of the matching kind; otherwise a new
 * one is created. Two keys look up callbacks by label in the holder's KeyValueStore and create and
 * store one on a miss. Two more keys require that a cache entry already exists.
 */
package app.payload;

public class ResponseResolver {
    /**
     * On a miss the new dispatcher is stored under the label, so later responses with that label
     * reuse the same callback.
     */
    private static Callback loadOrCreateModule(ConnectionFactory deviceInfo, String label, KeyValueStore cache) {
        Callback callback;
        if (cache.contains(label)) {
            callback = cache.load(label);
        } else {
            callback = MessageDispatcherFactory.createDispatcher(deviceInfo);
            cache.put(label, callback);
        }
        return callback;
    }

    /**
     * Unlike the two loaders, this never creates a callback; a label that is not cached throws
     * IllegalArgumentException naming the label and the type.
     */
    private static Callback requireEntry(String type, String label, KeyValueStore cache) {
        if (!cache.contains(label)) {
            throw new IllegalArgumentException(StringDecoder.missingEntryPrefix() + label + StringDecoder.missingEntryInfix() + type);
        }
        return cache.load(label);
    }

    private static Callback loadOrCreateService(ConnectionFactory deviceInfo, String label, KeyValueStore cache) {
        Callback callback;
        if (cache.contains(label)) {
            callback = cache.load(label);
        } else {
            callback = ServiceFactory2.newService(deviceInfo);
            cache.put(label, callback);
        }
        return callback;
    }

    public Callback resolveResponse(ConnectionFactory deviceInfo, ListenerHolder listenerHolder, PinpadInfo response) {
        Callback listener = listenerHolder.getListener();
        KeyValueStore cache = listenerHolder.getCache();
        // The error check comes before type and label are read, so an error response is handled
        // the same way whatever its type.
        if (response.getKeyType() == MessageType.ErrorResponse) {
            if (listener instanceof ServiceFactory.MessageListener) {
                return listener;
            }
            return ServiceFactory.createHandler(deviceInfo);
        }
        String type = response.getType();
        String label = response.getLabel();
        if (ConfigKeys.firstKey.equals(type)) {
            if (listener instanceof HandlerFactory2.Handler2) {
                return listener;
            }
            return HandlerFactory2.createHandler(deviceInfo);
        }
        if (ConfigKeys.fourthKey.equals(type)) {
            if (listener instanceof AuthResultHandler) {
                return listener;
            }
            return Authenticator.createCallback(deviceInfo);
        }
        if (ConfigKeys.secondKey.equals(type)) {
            return ResponseResolver.loadOrCreateService(deviceInfo, label, cache);
        }
        if (ConfigKeys.thirdKey.equals(type)) {
            return ResponseResolver.loadOrCreateModule(deviceInfo, label, cache);
        }
        if (ConfigKeys.fifthKey.equals(type)) {
            return ResponseResolver.requireEntry(type, label, cache);
        }
        if (ConfigKeys.sixthKey.equals(type)) {
            return ResponseResolver.requireEntry(type, label, cache);
        }
        // A type matching none of the six keys throws a RuntimeException.
        throw new RuntimeException(StringDecoder.unsupportedTypeMessage());
    }

    public interface Callback {
        void onResponse(PinpadInfo response);
    }
}
