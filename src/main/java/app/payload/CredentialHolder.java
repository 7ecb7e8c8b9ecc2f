package app.payload;

import api.response.ResponseHandler;

/**
 * Container view that gives the credential source (ServiceLookup).
 */
public interface CredentialHolder extends BaseComponent {
    ResponseHandler getCredentialSource();
}
