package app.payload;

/**
 * The client's key-exchange key pair as upper-case hex: the public value and the private value.
 */
public final class KeyPairResult {
    private final String publicKey;
    private final String privateKey;

    public KeyPairResult(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
