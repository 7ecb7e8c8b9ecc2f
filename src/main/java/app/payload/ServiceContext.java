/*
 * Exposes the credentials, active session, operation listener, token holder, pinpad authenticator
 * and connection factory that callers share.
 */
package app.payload;

/**
 * Gives access to shared services.
 */
public interface ServiceContext {
    app.credentials.Credentials getProvider();
    ActivationService.ActiveSession getStorage();
    OperationListener getSecurityPolicy();
    TokenHolder getTransport();
    PinpadAuthenticator getClock();
    ConnectionFactory getDeviceInfo();
}
