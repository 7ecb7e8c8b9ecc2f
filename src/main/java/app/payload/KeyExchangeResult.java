package app.payload;

/**
 * The client's key-exchange outcome as upper-case hex: the shared session key and the client's
 * proof sent to the server.
 */
public final class KeyExchangeResult {
    private final String signedToken;
    private final String signedPayload;

    public KeyExchangeResult(String signedToken, String signedPayload) {
        this.signedToken = signedToken;
        this.signedPayload = signedPayload;
    }

    public String getSignedToken() {
        return signedToken;
    }

    public String getSignedPayload() {
        return signedPayload;
    }
}
