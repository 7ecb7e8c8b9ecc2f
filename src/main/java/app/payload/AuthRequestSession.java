package app.payload;

/**
 * Handles one AuthRequest at a time by turning it into a SessionStatusRequest, encoding it and
 * passing the encoded text to the session's cache.
 */
public class AuthRequestSession implements MessageHandler {
    private AuthRequest request;
    private CommandEncoder encoder;
    private final ResponseNotifier reporter;
    private AuthSession session;

    public AuthRequestSession(AuthSession session) {
        // Validation runs before the cache is read, so a null session or null cache fails here
        // instead of later.
        validateSession(session);
        reporter = session.getCache();
        this.session = session;
    }

    private String suffixedClassName(Class type) {
        return appendSuffix(type.getName());
    }

    private String appendSuffix(String s) {
        return s + CryptoResult.nullArgumentSuffix();
    }

    private void validateSession(AuthSession authSession) {
        Preconditions.requireNonNullArg(authSession, suffixedClassName(AuthSession.class));
        Preconditions.requireNonNullArg(authSession.getCache(), suffixedClassName(ResponseNotifier.class));
    }

    private void performRequest() {
        PinpadInfo message = null;
        try {
            // Only CodedException3 is caught and reported. Runtime failures, such as a request
            // with null fields, propagate to the caller of handle.
            message = buildRequest();
            encoder = createEncoder();
            String encoded = encoder.encode(message);
            reporter.notifyMessage(encoded);
        } catch (CodedException3 e) {
            reporter.notifyException(e);
        }
    }

    private void checkRequestType(PinpadInfo message) {
        Preconditions.requireNonNullArg(message, CryptoResult.nullRequestMessage());
        if (!(message instanceof AuthRequest)) {
            throw new IllegalArgumentException(CryptoResult.wrongRequestTypeMessage() + AuthRequest.class.getName());
        }
    }

    private PinpadInfo buildRequest() {
        SessionStatusRequest statusRequest = new SessionStatusRequest();
        String clientId = request.getClientId();
        String accountId = request.getAccountId();
        String senderId = request.getSubtitle();
        String recipientId = request.getTitle();
        String transactionId = request.getLabel();
        // The client id goes into the session id field and the account id into the session token
        // field. Keep this mapping if the request layout changes.
        statusRequest.setSessionId3(clientId);
        statusRequest.setSessionToken(accountId);
        statusRequest.setSubtitle(senderId);
        statusRequest.setTitle(recipientId);
        statusRequest.setSessionId(transactionId);
        return statusRequest;
    }

    /**
     * This is protected so subclasses can supply a different encoder.
     */
    protected ResponseBuilder createEncoder() {
        return new ResponseBuilder();
    }

    @Override
    public void handle(PinpadInfo message) {
        // The order matters. buildRequest reads the stored request, so request must be assigned
        // before performRequest runs.
        checkRequestType(message);
        request = (AuthRequest) message;
        session.handleRequest(request);
        performRequest();
    }
}
