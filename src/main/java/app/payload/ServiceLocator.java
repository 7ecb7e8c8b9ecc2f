package app.payload;

public class ServiceLocator {
    /**
     * Returns null instead of throwing when the session callback cannot be obtained.
     */
    public static SessionCallback getService() {
        SessionCallback service = null;
    try {
        service = ComponentBootstrap.manager.getSessionCallback();
    } catch (Exception ignored) {
    }
        return service;
}
}
