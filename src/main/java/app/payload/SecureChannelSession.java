package app.payload;

import app.credentials.Credentials;

import java.util.List;

/**
 * Session that sends, receives and checks credentials.
 */
public interface SecureChannelSession {
	String getSessionId();

	void send(Credentials credentials);

	void receive(Credentials credentials);

	boolean isValid(Credentials credentials);

	List<Credentials> getAccounts();
}
