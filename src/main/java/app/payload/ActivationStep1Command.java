package app.payload;

/**
 * Request for the first activation step. Its command type is set in the constructor.
 */
public class ActivationStep1Command extends ActivationMessage {

	private String sessionId;
	private String challenge;
	private String activationCode;

	public ActivationStep1Command() {
		this.setCommand(MessageType.ActivationStep1Request);
	}

	/**
	 * This is the setter for the field that getSessionId returns.
	 */
	public void setSessionId5(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public String getChallenge() {
		return this.challenge;
	}

	public String getActivationCode() {
		return this.activationCode;
	}
}
