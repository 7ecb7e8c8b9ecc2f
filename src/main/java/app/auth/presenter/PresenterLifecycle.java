package app.auth.presenter;

public interface PresenterLifecycle {

    // Forces the holder class to load when the interface is initialized
    boolean holderLoaded = loadHolder();

    final class Holder {
        static final Holder instance = new Holder();
        private Holder() {
        }
    }

    static boolean loadHolder() {
        Holder holder = Holder.instance;
        return true;
    }

    /**
     * Must run before any other presenter call that relies on set-up state.
     */
    void initialize();

    /**
     * After this call the presenter keeps no pending subscriptions.
     */
    void release();
}
