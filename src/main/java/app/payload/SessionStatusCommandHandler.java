package app.payload;

/**
 * Parses the check-session-status commands, which travel in clear: the request (23) into a
 * SessionStatusRequest and the response (26) into a SessionStatusMessage with its status (tag 67).
 */
public class SessionStatusCommandHandler extends PinpadCommand {

    public SessionStatusCommandHandler() {
        super(null);
    }

    @Override
    public PinpadInfo lookup(String command) {
        try {
            switch (parseCommandCode(command)) {
                case 23:
                    SessionStatusRequest request = new SessionStatusRequest();
                    new StatusReader(request).read();
                    request.setSessionId3(this.userId);
                    request.setSessionToken(this.domain);
                    return request;
                case 26:
                    SessionStatusMessage status = new SessionStatusMessage();
                    new StatusReader(status).read();
                    status.setSessionId4(this.userId);
                    status.setSessionToken(this.domain);
                    status.setStatus(ByteCodeConverter.toSessionStatus(getParser().getByte((byte) 67, ParameterName.SessionStatus)));
                    return status;
                default:
                    return null;
            }
        } catch (Exception e) {
            // A code that PinpadCommand gave (3, a missing command) is kept; anything else is 0.
            failWith(e instanceof AuthException2 ? ((AuthException2) e).getError().getCode() : 0, e);
            return null;
        }
    }

    private class StatusReader extends ResponseParser {
        private StatusReader(TerminalResponse message) {
            this.session = message;
        }

        private void read() {
            applyFields(session);
            applyReturnCode(session);
            readUserId();
            getDomain();
            parse(getParser());
            String sessionId = getParser().getMessageData();
            Validator.requireSessionId(sessionId);
            session.setSessionId(sessionId);
        }
    }
}
