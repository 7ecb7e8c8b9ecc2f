package app.payload;

/**
 * A check-session-status request (command 23): user id and domain, with the request and session
 * identifiers that TerminalResponse keeps as title and subtitle.
 */
public class SessionStatusRequest extends TerminalResponse {
    private String sessionId3;
    private String sessionToken;

    public SessionStatusRequest() {
        setCommand(MessageType.CheckSessionStatusRequest);
    }

    public void setSessionId3(String value) {
        sessionId3 = value;
    }

    public void setSessionToken(String value) {
        sessionToken = value;
    }

    public String getSessionId() {
        return sessionId3;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public String getType() {
        return ConfigKeys.fifthKey;
    }
}
