package app.payload;

import java.util.ArrayList;
import java.util.List;

import app.credentials.Credentials;
import app.credentials.CredentialsStore;
import app.credentials.SessionInfo;

/**
 * The client's accounts: the list of activated accounts, and each one's token details.
 */
class AccountRepository implements CredentialsStore {

    private final ConnectionFactory factory;

    AccountRepository(ConnectionFactory factory) {
        this.factory = factory;
    }

    /**
     * An ArrayList, as the home screen reads it.
     */
    @Override
    public List<Credentials> getCredentials() {
        return new ArrayList<>(SessionCreator.createSession(factory).getAccounts());
    }

    /**
     * Removes the account: its token's records and its place in the list (the home screen's only
     * call, when it deletes the user).
     */
    @Override
    public void remove(Credentials credentials) {
        new ActivationService().clearSessions(factory, withPassword(credentials));
        SessionCreator.createSession(factory).removeAccount(credentials);
    }

    /**
     * Null unless the account's token is activated.
     */
    @Override
    public SessionInfo getSessionInfo(Credentials credentials) {
        return new ActivationService().fetchSession(factory, withPassword(credentials));
    }

    /** The account with the client's password where it has none, as the login fills it in. */
    private Credentials withPassword(Credentials credentials) {
        return credentials.getPassword() != null ? credentials
                : new Credentials(credentials.getUserId(), new ModuleNameReader().readModuleName(factory));
    }
}
