package app.payload;

/**
 * Signs the data of an outgoing command through its RequestFactory, with the command's token
 * identity and type. A signing failure is reported with code 1.
 */
class MessageSigner implements SessionCredentialsFactory {
    private final RequestFactory factory;
    private final Credentials credentials;
    private final MessageType messageType;

    MessageSigner(RequestFactory factory, Credentials credentials, MessageType messageType) {
        this.factory = factory;
        this.credentials = credentials;
        this.messageType = messageType;
    }

    @Override
    public SessionCredentials createSession(String value, ParameterName parameterName) throws CodedException3 {
        Validator.requireValue(value, parameterName);
        Validator.requireValue(factory, ParameterName.MessageToSignGenerator);
        try {
            return factory.sign(value, credentials, messageType);
        } catch (ProcessingException e) {
            throw new CodedException3(1, e, e.getMessage());
        }
    }
}
