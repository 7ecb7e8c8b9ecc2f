package app.payload;

/**
 * The Class ActivationStep2Response.
 */
public class ActivationStep2Response extends ActivationMessage {

	/**
	 * All fields are plain strings with no validation; any may stay null.
	 */
	private String serialNumber;

	private String challenge;
 
	private String signature;
	
	private String activationKey;
	
	/**
	 * Instantiates a new activation step2 response.
	 */
	public ActivationStep2Response() {
		// Setting the type here means instances never need it set by callers.
		this.setCommand(MessageType.ActivationStep2Response);
	}
	
	/**
	 * Sets the activation key.
	 *
	 * @param activationKey the activationKey to set
	 */
	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	/**
	 * Sets the serial number.
	 *
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Sets the signature.
	 *
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Gets the activationKey.
	 *
	 * @return the activationKey
	 */
	public String getActivationKey() {
		return activationKey;
	}

	/**
	 * Sets the challenge.
	 *
	 * @param challenge the challenge to set
	 */
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}
	
	/**
	 * Gets the serial number.
	 *
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}
	
	/**
	 * Gets the challenge.
	 *
	 * @return the challenge
	 */
	public String getChallenge() {
		return challenge;
	}
	
}
