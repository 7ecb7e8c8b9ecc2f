package app.payload;

import lombok.SneakyThrows;

/**
 * Decrypts messages with a fixed cipher and a fixed set of credentials, both checked once at
 * construction so every later decipher call can rely on them.
 */
class SecureCommandExecutor implements Decipherer {

    private final Credentials credentials;
    
    private Transformer cipher;

    /**
     * Constructs a {@link SecureCommandExecutor} instance.
     * 
     * @param cipher
     *            A {@link Transformer} instance.
     * @param credentials
     *            A {@link Credentials} instance.
     */
    SecureCommandExecutor(Transformer cipher, Credentials credentials) {
        // The cipher is checked before the credentials, so a missing cipher is reported even when
        // the credentials are also invalid.
        Validator.requireValue(cipher, ParameterName.SecureChannelDecipherer);
        this.cipher = cipher;
        validateCredentials(credentials);
        this.credentials = credentials;
    }
    
    /**
     * Validates {@code credentials} fields.
     * 
     * @param credentials
     *            A {@link Credentials} instance.
     */
    private void validateCredentials(Credentials credentials) {
        // Credentials must be present; the user name is required, while the password and flag are
        // checked only when set.
        Validator.requireValue(credentials, ParameterName.SecureChannelUserCredentials);
        checkUserIdentifier(credentials);
        checkSessionIdentifier(credentials);
        checkSequenceNumber(credentials);
    }
    
    /**
     * Validates the user identifier of {@code credentials}.
     * 
     * @param credentials
     *            A {@link Credentials} instance.
     */
    private void checkUserIdentifier(Credentials credentials) {         
        Validator.requireValue(credentials.getName(), ParameterName.UserIdentifier);
    }

    /**
     * Validates the session identifier of {@code credentials}, if present.
     * 
     * @param credentials
     *            A {@link Credentials} instance.
     */
    private void checkSessionIdentifier(Credentials credentials) {
        // A null password is accepted and skips validation; any non-null value must pass the
        // serial check.
        final String sessionIdentifier = credentials.getPassword();
        if (sessionIdentifier != null) {
            Validator.validateSerial(sessionIdentifier);
        }
    }

    /**
     * Validates the sequence number of {@code credentials}, if present.
     * 
     * @param credentials
     *            A {@link Credentials} instance.
     */
    private void checkSequenceNumber(Credentials credentials) {
        // A null flag is accepted; any present value must pass the byte check.
        final Byte sequenceNumber = credentials.getFlag();
        if (sequenceNumber != null) {
            Validator.requireByte(sequenceNumber, ParameterName.SequenceNumber);
        }
    }
    
    @Override
    @SneakyThrows
    public String decipher(String message, ParameterName parameterName) {
        // A null message is rejected under the caller's parameter name, so the error names the
        // field that was being deciphered.
        Validator.requireValue(message, parameterName);
        String decryptedMessage;
        try {
            decryptedMessage = cipher.transform(message, credentials);
        } catch (ProcessingException e) {
            // Processing failures are rewrapped with code 4, keeping the original as cause and
            // message.
            throw new AuthException2(new CodedException2(4, e), e, e.getMessage());
        }
        return decryptedMessage;
    }
    
}
