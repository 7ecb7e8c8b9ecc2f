package app.payload;

/**
 * Container view (ComponentContainer) of the remote-authentication flow, which ResponseResolver
 * starts for a remote authentication request.
 */
public interface ServiceFactory2 extends BaseComponent {
}
