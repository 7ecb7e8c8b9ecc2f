package app.payload;

public interface ListenerRegistry {
    /**
     * Adds a listener; Listener itself declares no methods.
     */
    void register(Listener listener);

    public interface Listener {
    }
}
