package app.payload;

/**
 * Gives access to a response cache and the key info.
 */
public interface ConfigSource {
    ResponseNotifier getCache();

    RemoteAuthenticationResponse.UserChoice getUserChoice();
}
