package app.payload;

public class ProcessorFactory {

    /**
     * Always returns a new MessageSigner built from the given arguments.
     */
    public static SessionCredentialsFactory create(RequestFactory factory, Credentials credentials, MessageType messageType) {
        return new MessageSigner(factory, credentials, messageType);
    }
}
