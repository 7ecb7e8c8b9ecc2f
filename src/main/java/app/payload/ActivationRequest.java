package app.payload;

/**
 * Request carrying the activation fields. The constructor sets its command to
 * ActivationStep4Request.
 */
public class ActivationRequest extends ActivationMessage {

    private String activationCode;
    private String challenge;
    private String signature;
    private String serialNumber;
    private String deviceId;
    private String response;
    private String publicKey;
    /**
     * Boxed Byte fields stay null until set, so a missing step number or key index can be told
     * apart from zero.
     */
    private Byte stepNumber;
    private Byte keyIndex;
    private String sessionToken;

    public ActivationRequest() {
        setCommand(MessageType.ActivationStep4Request);
    }

    public void setStepNumber(Byte stepNumber) {
        this.stepNumber = stepNumber;
    }

    public void setKeyIndex(Byte keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getResponse() {
        return response;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Byte getStepNumber() {
        return stepNumber;
    }

    public Byte getKeyIndex() {
        return keyIndex;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSignature() {
        return signature;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
