package app.payload;

import api.listener.ResultListener;

public class ProviderLookup {

    /**
     * Throws ClassCastException if the created object is not a SessionProvider.
     */
    static ResultListener lookupProvider(ConnectionFactory connectionFactory) {
        SessionProvider provider = (SessionProvider) connectionFactory.create(ProviderLookup.class.getName());
		return provider.getResultListener();
    }
}
