/*
 * Contract for listing and removing stored credentials and looking up a session for one.
 */
package app.credentials;

import java.util.List;

public interface CredentialsStore {
    List<Credentials> getCredentials();
    void remove(Credentials credentials);
    SessionInfo getSessionInfo(Credentials credentials);
}
