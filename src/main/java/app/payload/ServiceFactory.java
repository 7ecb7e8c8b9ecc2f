package app.payload;

public class ServiceFactory {
    public static MessageListener createHandler(ConnectionFactory factory) {
        final ListenerProvider provider = (ListenerProvider) factory.create(ServiceFactory.class.getName());
        final MainThreadPoster executor = new MainThreadPoster();
        return new RemoteRequestHandler(provider, executor);
    }

    /**
     * Marker interface so handlers can be returned as ResponseResolver callbacks.
     */
    public interface MessageListener extends ResponseResolver.Callback {}
}
