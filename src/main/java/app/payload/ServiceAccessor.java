/*
 * Obtains a session handle by asking the factory for this class's name and reading the credentials
 * of the result.
 */
package app.payload;

import app.auth.flow.session.ResultCallback;

public class ServiceAccessor {
    static ResultCallback getSessionHandle(ConnectionFactory factory) {
        return ((CredentialProvider2) factory.create(ServiceAccessor.class.getName())).getCredentials();
    }
}
