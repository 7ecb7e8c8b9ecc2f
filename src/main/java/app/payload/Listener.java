package app.payload;

/**
 * Callback with a single completion signal.
 */
public interface Listener extends Callbacks.Callback {
    void onComplete();
}
