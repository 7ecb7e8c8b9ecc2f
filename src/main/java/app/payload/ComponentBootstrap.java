package app.payload;

import app.auth.result.ErrorListener;
import app.auth.result.ResultListener;

/**
 * Holds the single component manager instance.
 */
public class ComponentBootstrap {

    /**
     * Shared manager; created on the first call and updated on later calls.
     */
    static ComponentManager manager;

    /**
     * Provides the instance of the manager, either through instantiation if it is the first time
     * this method has been called or by updating the state of the manager upon its further calls.
     *
     * @return the instance of the manager
     * @param container connectionFactory.
     * @throws AuthException
     */
    public static ComponentManager getManager(ConnectionFactory container) throws AuthException {
        ArgumentChecks.requireNonNull(container, StringDecoder.serviceNullMessage());
        // Listeners are looked up on every call but only used when the manager is first created.
        ResultListener resultListener = KeyProviderLookup.resolveKeyProvider(container);
        ErrorListener errorListener = CallbackLookup.lookupCallback(container);
        AppContextProvider componentContext =  (AppContextProvider) container
                .create(AppContextProvider.class.getName());
        // Not synchronized; concurrent first calls may create two managers.
        if (manager == null) {
            manager = new SessionManager(componentContext.getContext(),
                    componentContext.getSecurityConfig(), resultListener, errorListener);
        } else {
            // Later calls assume the container is a ComponentRegistry; otherwise the cast fails.
            manager.update((ComponentFactory2.ComponentRegistry) container);
        }

        return manager;
    }

    /**
     * Component manager.
     *
     */
    public interface ComponentManager {
        /**
         * Initializes the manager state.
         */
        void initialize();

        /**
         * Update manager state.
         * @param container components container that might contain components
         * @throws AuthException
         */
        void update(ComponentFactory2.ComponentRegistry container) throws AuthException;

        /**
         * Provides the instance of the secure channel.
         *
         * @return the instance of the secure channel
         */
        SecureChannel getSecureChannel();

        /**
         * Provides the instance of the transport layer.
         *
         * @return the instance of the transport layer
         */
        Transport getTransport();

        SessionCallback getSessionCallback();
    }
}
