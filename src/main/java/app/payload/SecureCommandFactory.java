package app.payload;

/**
 * Factory that instantiates {@link SecureCommandExecutor} objects.
 */
public class SecureCommandFactory {

    /**
     * Returns a new {@link SecureCommandExecutor} instance.
     * 
     * @param cipher
     *            A {@link Transformer} instance.
     * @param credentials
     *            A {@link Credentials} instance.
     * @return a new {@link SecureCommandExecutor} instance.
     */
    public static Decipherer create(Transformer cipher, Credentials credentials) {
        // A new executor each call; invalid arguments fail here, not at decipher time.
        return new SecureCommandExecutor(cipher, credentials);
    }
}
