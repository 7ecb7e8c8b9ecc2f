package app.payload;

/**
 * The client's key-exchange outcome as upper-case hex: the shared session key and the client's
 * proof sent to the server.
 */
public final class KeyExchangeResult {
    private final String sessionKey;
    private final String clientEvidence;

    public KeyExchangeResult(String sessionKey, String clientEvidence) {
        this.sessionKey = sessionKey;
        this.clientEvidence = clientEvidence;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getClientEvidence() {
        return clientEvidence;
    }
}
