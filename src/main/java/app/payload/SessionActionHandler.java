package app.payload;

import app.credentials.Credentials;

/**
 * Hands the session to the terminal that the settings name: the request is registered with the
 * terminal's listeners, and the terminal answers through the callback.
 */
class SessionActionHandler extends ProtocolHandler<TerminalInfoResponse> {

    private final ListenerRegistry terminal;

    SessionActionHandler(TerminalInfoResponse settings) {
        super(settings);
        this.terminal = settings.getInfo();
    }

    /**
     * Always returns false, like the other handlers; the outcome comes later through the callback.
     */
    @Override
    public boolean handle(Credentials message, ProtocolHandler.StatusCallback callback) {
        terminal.register(new SessionAction(message, callback));
        return false;
    }

    /**
     * One request for the terminal: the session's account and the callback that hears the answer.
     */
    static class SessionAction implements ListenerRegistry.Listener {
        final Credentials account;
        final ProtocolHandler.StatusCallback callback;

        SessionAction(Credentials account, ProtocolHandler.StatusCallback callback) {
            this.account = account;
            this.callback = callback;
        }
    }
}
