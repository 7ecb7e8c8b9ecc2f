package app.payload;

import app.credentials.Credentials;

import java.util.List;

/**
 * The list of accounts: adds, removes and looks up credentials.
 */
public interface SecureChannelSession {
	String getSessionId();

	void addAccount(Credentials credentials);

	void removeAccount(Credentials credentials);

	boolean hasAccount(Credentials credentials);

	List<Credentials> getAccounts();
}
