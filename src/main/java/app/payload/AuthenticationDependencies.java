package app.payload;

/**
 * The constructor of AuthenticationController requires every getter to return a non-null value.
 */
public interface AuthenticationDependencies {

	ConnectionFactory getSessionStore();

	ValidationRequest2 getConfig();

	PinpadCallbackDispatcher getPolicy();

	ClientFactory.ClientCallback getCallbacks();

	/**
	 * The user's decision, which the server's reply (ReplyValidator) is checked against.
	 */
	void setResponseStatus(RemoteTransactionResponse.ResponseStatus status);
}
