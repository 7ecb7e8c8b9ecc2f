package app.payload;

import api.response.ResponseHandler;

public class ServiceLookup {

    /**
     * The factory is keyed by this class's name. If it returns anything that is not a
     * CredentialHolder, the cast throws ClassCastException.
     */
    static ResponseHandler resolveService(ConnectionFactory bridgeFactory) {
        final CredentialHolder credentialService = (CredentialHolder)bridgeFactory.create(ServiceLookup.class.getName());

        return credentialService.getCredentialSource();
    }
}
