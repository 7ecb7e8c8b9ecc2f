package app.payload;

/**
 * Deciphers the fields of a server command, the counterpart of SignedRequestSigner: every call
 * preactivates a fresh channel from the credentials' name and token and reads the text through it.
 */
class RequestExecutor implements Transformer {

    private final ConnectionFactory factory;

    RequestExecutor(ConnectionFactory factory) {
        this.factory = factory;
    }

    @Override
    public String transform(String eToken, Credentials credentials) throws ProcessingException {
        try {
            app.credentials.Credentials account =
                    new app.credentials.Credentials(credentials.getName(), credentials.getToken());
            ActivationService.ReadySession channel = new ActivationService().preactivate(account, this.factory);
            return channel.readText(eToken);
        } catch (Exception e) {
            throw new ProcessingException(e.getMessage(), e);
        }
    }
}
