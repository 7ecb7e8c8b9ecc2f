/*
 * Gives SecureChannel its encryption key, initial vector and signature key as hex strings.
 */
package app.payload;

public interface CryptoConfig
{
	String getEncryptionKey();
	String getInitialVector();
	String getSignatureKey();
}
