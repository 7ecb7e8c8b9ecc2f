package app.payload;

/**
 * Each instance gets its own key material from randomHex with lengths 64, 32 and 64.
 */
class SessionKeys implements CryptoConfig {

    public SessionKeys() {
    }

    @Override
    public String getEncryptionKey() {
        return sessionId;
    }

    @Override
    public String getInitialVector() {
        return nonce;
    }

    @Override
    public String getSignatureKey() {
        return salt;
    }

    private String sessionId = CodecUtils.randomHex(64);
    private String nonce = CodecUtils.randomHex(32);
    private String salt = CodecUtils.randomHex(64);
}
