/*
 * Holds the settings handed to a PIN pad registration: the account credentials, a status callback,
 * the authentication method and a ready flag. The defaults are a null session, a null listener,
 * UNKNOWN as the method and not ready. setCredentials and the method overload of configure forward
 * to the plain setters. The vendor overload of configure stores nothing.
 */
package app.payload;

import app.credentials.Credentials;

public class AuthConfig {

    private Credentials session = null;
    private ProtocolHandler.StatusCallback listener = null;
    private AuthMethod2 authType = AuthMethod2.UNKNOWN;
    private boolean ready = false;

    public Credentials getSession() {
        return this.session;
    }

    public void setListener(ProtocolHandler.StatusCallback listener) {
        this.listener = listener;
    }

    public void configure(DeviceVendor vendor) {
        // the vendor is not kept
    }

    public void setAuthType(AuthMethod2 authType) {
        this.authType = authType;
    }

    public void setSession(Credentials session) {
        this.session = session;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public ProtocolHandler.StatusCallback getListener() {
        return this.listener;
    }

    public AuthMethod2 getAuthType() {
        return this.authType;
    }

    /**
     * Package-private, so only code in app.payload can read the flag.
     */
    boolean isReady() {
        return this.ready;
    }

    /**
     * The transaction flow's name for setAuthType.
     */
    public void configure(AuthMethod2 authType) {
        setAuthType(authType);
    }

    /**
     * The callers' name for setSession (AuthenticationController, TransactionPresenter).
     */
    public void setCredentials(Credentials session) {
        setSession(session);
    }
}
