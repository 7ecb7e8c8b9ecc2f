package app.payload;

import java.util.ArrayList;
import java.util.List;

import app.credentials.Credentials;
import app.credentials.CredentialsStore;
import app.credentials.SessionInfo;

/**
 * The client's accounts: the list of activated accounts, and each one's token details.
 */
class SettingsRepository implements CredentialsStore {

    private final ConnectionFactory factory;

    SettingsRepository(ConnectionFactory factory) {
        this.factory = factory;
    }

    /**
     * An ArrayList, as the home screen reads it.
     */
    @Override
    public List<Credentials> getCredentials() {
        return new ArrayList<>(SessionCreator.createSession(factory).getAccounts());
    }

    @Override
    public void add(Credentials credentials) {
        SessionCreator.createSession(factory).send(credentials);
    }

    /**
     * Null unless the account's token is activated.
     */
    @Override
    public SessionInfo getSessionInfo(Credentials credentials) {
        return new ActivationService().fetchSession(factory, credentials);
    }
}
