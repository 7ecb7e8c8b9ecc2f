package app.payload;

/**
 * Callback with a single completion signal.
 */
public interface Listener extends ResponseResolver.Callback {
    void onComplete();
}
