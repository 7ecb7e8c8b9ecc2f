package app.payload;

/**
 * Turns a token string into another string using the credentials.
 */
public interface Transformer {
    String transform(String eToken, Credentials credentials) throws ProcessingException;
}
