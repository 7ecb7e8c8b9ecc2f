package app.payload;

import app.auth.result.ResultListener;

/**
 * Looks up the {@link ResultListener} from the component container.
 */
public class KeyProviderLookup {

    /**
     * Provides the instance of an {@link ResultListener}.
     *
     * @param container connection to components.
     * @return {@link ResultListener}
     */
    public static ResultListener resolveKeyProvider(ConnectionFactory container) {

        String className = KeyProviderLookup.class.getName();
        // The container must resolve this class's name to a ListenerProvider.
        ListenerProvider componentContext = (ListenerProvider) container.create(className);

        // Returns the value stored through setKeyProvider.
        return componentContext.getErrorListener();
    }

}
