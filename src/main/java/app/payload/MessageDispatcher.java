package app.payload;

/**
 * Routes incoming messages by type to a fresh handler built on the shared transport.
 */
public class MessageDispatcher implements ResponseResolver.Callback {
    private MainThreadPoster state;
    private ClientFactory.ClientCallback localeHelper;
    private PinpadCallbackDispatcher errorReporter;

    protected final SessionContext2 transport;

    /**
     * Sets the bridge and scheduler on the transport before it handles the initial
     * ValidationRequest2, so that request already sees both.
     */
    public MessageDispatcher(ConnectionFactory connectionFactory) {
        Preconditions.requireNonNullArg(connectionFactory, StringDecoder.connectionFactoryLabel());
        this.state = new MainThreadPoster();
        this.localeHelper = ClientFactory.create();
        this.errorReporter = new PinpadCallbackDispatcher(this.state, connectionFactory);
        this.transport = new SessionContext2(connectionFactory);
        this.transport.setBridge(this.errorReporter);
        this.transport.setScheduler(this.localeHelper);
        this.transport.handle(new ValidationRequest2());
    }

    private RequestSubmitter createHandshake() {
        return new RequestSubmitter(this.transport);
    }

    private void dispatchBasicResponse(BasicResponse basicResponse) {
        route(createReplyValidator(), basicResponse);
    }

    private void dispatchValidationRequest(ValidationRequest2 validationRequest2) {
        route(createHandshake(), validationRequest2);
    }

    private void dispatchSessionStatus(SessionStatusMessage sessionStatusMessage) {
        route(createAuthenticationController(), sessionStatusMessage);
    }

    private ReplyValidator createReplyValidator() {
        return new ReplyValidator(this.transport);
    }

    private AuthenticationController createAuthenticationController() {
        return new AuthenticationController(this.transport);
    }

    protected void route(MessageListener listener, PinpadInfo message) {
        listener.onMessage(message);
    }

    /**
     * Checks are ordered by type, so a message matching several types goes to the first branch.
     * Null, unsupported or failing messages go to errorReporter and are never thrown.
     */
    @Override
    public void onResponse(PinpadInfo message) {
        try {
            Preconditions.requireNonNull(message, StringDecoder.messageLabel());
            if (message instanceof ValidationRequest2) {
                dispatchValidationRequest((ValidationRequest2) message);
            } else if (message instanceof SessionStatusMessage) {
                dispatchSessionStatus((SessionStatusMessage) message);
            } else if (message instanceof BasicResponse) {
                dispatchBasicResponse((BasicResponse) message);
            } else {
                throw new RuntimeException(StringDecoder.unsupportedMessageText());
            }
        } catch (Exception th) {
            this.errorReporter.notifyError(th);
        }
    }
}
