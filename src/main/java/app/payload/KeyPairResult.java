package app.payload;

/**
 * The client's key-exchange key pair as upper-case hex: the public value and the private value.
 */
public final class KeyPairResult {
    private final String clientId;
    private final String clientSecret;

    public KeyPairResult(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
