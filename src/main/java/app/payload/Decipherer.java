package app.payload;

/**
 * An interface for all secure command implementations.
 */
public interface Decipherer {

    /**
     * Decrypts the specified message. The algorithm will vary depending
     * on the implementation class.
     * 
     * @param message
     *            The message to decrypt represented as a {@link String}.
     * @param parameterName
     *            The name under which the message is validated.
     * @return Decrypted message as a {@link String}.
     */
    String decipher(String message, ParameterName parameterName);

}
