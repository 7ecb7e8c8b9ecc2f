package app.payload;

import app.credentials.Credentials;

/**
 * The channel is taken from the settings once, at construction.
 */
public abstract class ProtocolHandler<T extends SettingsHolder2> {

    protected final ActivityLifecycleDispatcher channel;

    public ProtocolHandler(T settings) {
        this.channel = settings.getSettings();
    }

    /**
     * Accepts every message by default; subclasses override to filter.
     */
    public boolean accepts(Credentials message) {
        return true;
    }

    /**
     * Results are reported through the callback as accept, refuse or error.
     */
    public abstract boolean handle(Credentials message, StatusCallback callback);

    public interface TextCallback extends StatusCallback {

        void onMessage(String s);

    }

    public interface StatusCallback {

        void onAccept();

        void onRefuse();

        void onError();

    }

}
