package app.payload;

/**
 * One remote authentication (9-10), made by ServiceFactory2 and kept under the request's label: it
 * holds the flow's state (CommandHandlerSet) and routes each message of the request to its handler,
 * as MessageDispatcher does for a transaction validation. Failures reach the host through the
 * notifier and are never thrown.
 */
class RemoteAuthDispatcher implements ResponseResolver.Callback, CommandHandlerSet {
    private final ConnectionFactory device;
    private final ResponseNotifier notifier;
    private final ClientFactory.ClientCallback formatter;
    private AuthRequest request;
    private RemoteAuthenticationResponse.UserChoice userChoice = RemoteAuthenticationResponse.UserChoice.UNKNOWN;

    RemoteAuthDispatcher(ConnectionFactory device) {
        Preconditions.requireNonNullArg(device, StringDecoder.connectionFactoryLabel());
        this.device = device;
        this.notifier = new ResponseNotifier(new MainThreadPoster(), device);
        this.formatter = ClientFactory.create();
    }

    @Override
    public void handleRequest(AuthRequest request) {
        this.request = request;
    }

    @Override
    public AuthRequest getState() {
        return request;
    }

    @Override
    public ResponseNotifier getCache() {
        return notifier;
    }

    @Override
    public ClientFactory.ClientCallback getFormatter() {
        return formatter;
    }

    @Override
    public ConnectionFactory getDevice() {
        return device;
    }

    @Override
    public void setUserChoice(RemoteAuthenticationResponse.UserChoice choice) {
        this.userChoice = choice;
    }

    @Override
    public RemoteAuthenticationResponse.UserChoice getUserChoice() {
        return userChoice;
    }

    /**
     * The request (9) first asks the server for its session status; the status (26) drives the
     * authentication; the server's reply to the response ends with the user's decision.
     */
    @Override
    public void onResponse(PinpadInfo message) {
        try {
            Preconditions.requireNonNull(message, StringDecoder.messageLabel());
            if (message instanceof AuthRequest) {
                new AuthRequestSession(this).handle(message);
            } else if (message instanceof SessionStatusMessage) {
                new TransactionController(this).handle(message);
            } else if (message instanceof BasicResponse) {
                onReply((BasicResponse) message);
            } else {
                throw new RuntimeException(StringDecoder.unsupportedMessageText());
            }
        } catch (Exception e) {
            notifier.notifyException(e);
        }
    }

    private void onReply(BasicResponse reply) {
        if (reply.getCount() != 0) {
            throw new RuntimeException(StringDecoder.validatorErrorPrefix() + reply.getCount());
        }
        notifier.notifyAcceptance(userChoice);
    }
}
