package app.payload;

public class ClientFactory3 {

	/**
	 * Returns a new SignedRequestSigner on every call.
	 */
	public static ValueResolver createClient(ConnectionFactory connectionFactory) {
		return new SignedRequestSigner(connectionFactory);
	}
}
