package app.payload;

/**
 * Container view (ComponentContainer) and the start of the remote-authentication flow:
 * ResponseResolver caches the callback it makes under the request's label, so the later
 * messages of the same request reach the same flow.
 */
public interface ServiceFactory2 extends BaseComponent {
    /**
     * Each call starts a new flow.
     */
    static ResponseResolver.Callback newService(ConnectionFactory factory) {
        return new RemoteAuthDispatcher(factory);
    }
}
