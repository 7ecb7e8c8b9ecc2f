package app.payload;

/**
 * The server's reply to activation step 1 (command 2): user id, domain, both registration identifiers, the server's ephemeral key and the salt.
 */
public class ActivationStep1Response extends ActivationMessage {
    private String serial;
    private String challenge;
    private String activationCode;
    private String deviceId;
    private String publicKey;
    private String nonce;

    public ActivationStep1Response() {
        setCommand(MessageType.ActivationStep1Response);
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return this.serial;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getActivationCode() {
        return this.activationCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return this.nonce;
    }
}
