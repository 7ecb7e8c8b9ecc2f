package app.payload;

import app.auth.result.ErrorListener;

/**
 * Looks up the client's {@link ErrorListener} from the component container.
 */
public class CallbackLookup {

    public static ErrorListener lookupCallback(ConnectionFactory container) {
        ActivityCallbacks callbacks = (ActivityCallbacks) container.create(CallbackLookup.class.getName());
        return callbacks.getSecretProvider();
    }
}
