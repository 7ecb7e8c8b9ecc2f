package app.payload;

/**
 * One remote authentication, made by ServiceFactory2: it keeps the server's request and routes the
 * messages of that request to their handlers. Failures reach the host through the notifier and are
 * never thrown.
 */
class RemoteAuthDispatcher implements ResponseResolver.Callback, AuthSession {
    private final ResponseNotifier notifier;
    private AuthRequest request;

    RemoteAuthDispatcher(ConnectionFactory device) {
        Preconditions.requireNonNullArg(device, StringDecoder.connectionFactoryLabel());
        this.notifier = new ResponseNotifier(new MainThreadPoster(), device);
    }

    @Override
    public void handleRequest(AuthRequest request) {
        this.request = request;
    }

    @Override
    public ResponseNotifier getCache() {
        return notifier;
    }

    /**
     * The request (command 9) first asks the server for its session status.
     */
    @Override
    public void onResponse(PinpadInfo message) {
        try {
            Preconditions.requireNonNull(message, StringDecoder.messageLabel());
            if (message instanceof AuthRequest) {
                new AuthRequestSession(this).handle(message);
            } else {
                throw new RuntimeException(StringDecoder.unsupportedMessageText());
            }
        } catch (Exception e) {
            notifier.notifyException(e);
        }
    }
}
