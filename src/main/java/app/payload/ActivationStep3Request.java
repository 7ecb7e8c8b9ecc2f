package app.payload;

/**
 * Request body for activation step 3; the constructor fixes the message type, so callers only fill
 * in fields.
 */
public class ActivationStep3Request extends ActivationMessage {
	private String sessionId;
	private String activationCode;
	private String deviceName;
	private String serialNumber;
	private String publicKey;

	public ActivationStep3Request() {
		setCommand(MessageType.ActivationStep3Request);
	}

	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPublicKey(final String publicKey) {
		this.publicKey = publicKey;
	}

	public void setActivationCode(final String activationCode) {
		this.activationCode = activationCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
