package app.payload;

public class ProcessorFactory {

    /**
     * Always returns a new MessageSigner built from the given arguments.
     */
    public static SessionFactory5 create(RequestFactory factory, Credentials credentials, MessageType messageType) {
        return new MessageSigner(factory, credentials, messageType);
    }
}
