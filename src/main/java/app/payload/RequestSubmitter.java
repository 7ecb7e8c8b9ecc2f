package app.payload;

/**
 * First step of a remote transaction validation (11): the request is kept as the flow's state and
 * the server is asked for its session status, as AuthRequestSession does for a remote
 * authentication. The encoded request reaches the host through the flow's dispatcher.
 */
class RequestSubmitter implements MessageListener {
    private final EventHandler session;

    RequestSubmitter(EventHandler session) {
        Preconditions.requireNonNullArg(session, EventHandler.class.getName() + StringDecoder.nullArgumentSuffix());
        Preconditions.requireNonNullArg(session.getPolicy(), PinpadCallbackDispatcher.class.getName() + StringDecoder.nullArgumentSuffix());
        this.session = session;
    }

    /**
     * The request is stored before the status request is built, so the later steps of the flow
     * read it. Only an encoding failure is reported here; other failures reach the caller.
     */
    @Override
    public void onMessage(PinpadInfo message) {
        Preconditions.requireNonNullArg(message, StringDecoder.messageLabel());
        if (!(message instanceof ValidationRequest2)) {
            throw new IllegalArgumentException(StringDecoder.getInvalidTypeMessage() + ValidationRequest2.class.getName());
        }
        ValidationRequest2 request = (ValidationRequest2) message;
        session.handle(request);
        SessionStatusRequest statusRequest = new SessionStatusRequest();
        statusRequest.setSessionId3(request.getUserIdentifier());
        statusRequest.setSessionToken(request.getDomain());
        statusRequest.setSubtitle(request.getSubtitle());
        statusRequest.setTitle(request.getTitle());
        statusRequest.setSessionId(request.getLabel());
        CommandEncoder encoder = new ResponseBuilder();
        try {
            session.getPolicy().notifyText(encoder.encode(statusRequest));
        } catch (CodedException3 e) {
            session.getPolicy().notifyError(e);
        }
    }
}
