package app.payload;

/**
 * Access to the state, notifier, callback and device for one session.
 */
public interface SessionContext {
    AuthRequest getState();

    ResponseNotifier getCache();

    ClientCallbacks.ClientCallback getFormatter();

    ConnectionFactory getDevice();

    void setListener(UserChoices.UserChoice choice);
}
