package app.payload;

/**
 * Hides the package-private processor behind the StringTransform interface.
 */
public class SecureChannelFactory {

	public static StringTransform createSecureChannel(ValueResolver cipherer, Credentials credentials) {
		return new SecureChannelCommandProcessor(cipherer, credentials);
	}
}
