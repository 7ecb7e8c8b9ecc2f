package app.payload;

public class MessageDispatcherFactory {
    /**
     * Each call creates a new dispatcher.
     */
    public static MessageDispatcher createDispatcher(ConnectionFactory factory) {
        return new MessageDispatcher(factory);
    }
}
