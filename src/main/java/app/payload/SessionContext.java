/*
 * Gives access to a session's request, notifier, client callback and device, and records the
 * user's choice.
 */
package app.payload;

public interface SessionContext {
    AuthRequest getState();

    ResponseNotifier getCache();

    ClientFactory.ClientCallback getFormatter();

    ConnectionFactory getDevice();

    void setUserChoice(RemoteAuthenticationResponse.UserChoice choice);
}
