package app.payload;

/**
 * Encrypts and signs the secondary fields of an outgoing command (implemented by SecureChannel).
 */
public interface DataProcessor {

    String encryptData(String data);

    String signData(String data);
}
