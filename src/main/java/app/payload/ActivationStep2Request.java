package app.payload;

/**
 * Activation step 2 (command 3): user id, domain, both registration identifiers and the client
 * evidence. The activation flow fills it with its own setter names (setUserId, setPassword,
 * setResponse, setServerPublicKey, setServerNonce), the command parser with the protocol's.
 */
public class ActivationStep2Request extends ActivationMessage {
    private String sessionId;
    private String publicKey;
    private String serialNumber;
    private String activationCode;
    private String challenge;

    public ActivationStep2Request() {
        setCommand(MessageType.ActivationStep2Request);
    }

    public void setUserId(String userId) {
        this.sessionId = userId;
    }

    public void setPassword(String domain) {
        this.publicKey = domain;
    }

    public void setDomain(String domain) {
        this.publicKey = domain;
    }

    public void setResponse(String passwordIdentifier) {
        this.serialNumber = passwordIdentifier;
    }

    public void setPasswordIdentifier(String passwordIdentifier) {
        this.serialNumber = passwordIdentifier;
    }

    public void setServerPublicKey(String noPasswordIdentifier) {
        this.activationCode = noPasswordIdentifier;
    }

    public void setNoPasswordIdentifier(String noPasswordIdentifier) {
        this.activationCode = noPasswordIdentifier;
    }

    public void setServerNonce(String clientEvidence) {
        this.challenge = clientEvidence;
    }

    public void setClientEvidence(String clientEvidence) {
        this.challenge = clientEvidence;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getActivationCode() {
        return this.activationCode;
    }

    public String getChallenge() {
        return this.challenge;
    }
}
