package app.payload;


/**
 * Every resolve call preactivates a fresh channel from the credentials' name and token, then signs
 * with mode byte 0x01.
 */
class SignedRequestSigner implements ValueResolver {
    SignedRequestSigner(ConnectionFactory factory) {
        this.factory = factory;
    }

    @Override
    public String resolve(String message, Credentials credentials) throws ProcessingException {
        try {
            ActivationService service = new ActivationService();
            String userId = credentials.getName();
            String password = credentials.getToken();
            app.credentials.Credentials activationCredentials = new app.credentials.Credentials(userId, password);
            ActivationService.ReadySession secureChannel = service.preactivate(activationCredentials, this.factory);
            int retryCount = secureChannel.getRetryCount();

            return secureChannel.exchange(retryCount, message, (byte) 0x01).encoded;
        } catch (Exception e) {
            throw new ProcessingException(e.getMessage(), e.getCause());
        }
    }

    private ConnectionFactory factory;
}
