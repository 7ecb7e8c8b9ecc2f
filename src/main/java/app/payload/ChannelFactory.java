package app.payload;

/**
 * Callers receive a SecureChannel behind the CredentialChecker type.
 */
public class ChannelFactory {
    public static CredentialChecker create(CryptoConfig config) {
        return new SecureChannel(config);
    }
}
