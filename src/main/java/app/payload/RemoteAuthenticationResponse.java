/*
 * Mutable holder for the fields of a remote authentication response, which MessageEncoder3
 * validates and writes as TLV. The constructor fixes the command as
 * MessageType.RemoteAuthenticationResponse. Every other field starts null except the user choice,
 * which starts UNKNOWN. setChallengeData and setMode route into setSignatureData and
 * setUserChoice.
 */
package app.payload;

public class RemoteAuthenticationResponse extends TerminalResponse {
    private String userIdentifier;
    private String domain;
    private String serialNumber;
    /**
     * Boxed so it can stay null while unset; the encoder requires it and unboxes it for tag 47.
     */
    private Byte sequenceNumber;
    private String signatureData;
    private String challengeKey;
    private String biometricModel;
    private String cddcData;
    /**
     * UNKNOWN encodes as 0, while a null set through setUserChoice is rejected when encoding.
     */
    private UserChoice userChoice = UserChoice.UNKNOWN;

    public RemoteAuthenticationResponse() {
        setCommand(MessageType.RemoteAuthenticationResponse);
        this.userChoice = UserChoice.UNKNOWN;
    }

    public void setUserChoice(UserChoice userChoice) {
        this.userChoice = userChoice;
    }

    public void setSequenceNumber(Byte b) {
        this.sequenceNumber = b;
    }

    public void setUserIdentifier(String str) {
        this.userIdentifier = str;
    }

    public void setDomain(String str) {
        this.domain = str;
    }

    @Override // app.payload.TerminalResponse
    public String getType() {
        // Returns a shared ConfigKeys constant, not the MessageType set in the constructor.
        return ConfigKeys.secondKey;
    }

    public void setChallengeKey(String str) {
        this.challengeKey = str;
    }

    public void setSignatureData(String str) {
        this.signatureData = str;
    }

    /**
     * The signature over the request's challenge, written as the signature data (tag 48).
     */
    public void setChallengeData(String str) {
        setSignatureData(str);
    }

    /**
     * Alias of setUserChoice, so either name updates the same choice.
     */
    public void setMode(UserChoice userChoice) {
        setUserChoice(userChoice);
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String str) {
        this.serialNumber = str;
    }

    public String getUserIdentifier() {
        return this.userIdentifier;
    }

    public void setBiometricModel(String str) {
        this.biometricModel = str;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setCddcData(String str) {
        this.cddcData = str;
    }

    public Byte getSequenceNumber() {
        return this.sequenceNumber;
    }

    public String getChallengeKey() {
        return this.challengeKey;
    }

    public String getSignatureData() {
        return this.signatureData;
    }

    public String getBiometricModel() {
        return this.biometricModel;
    }

    public String getCddcData() {
        return this.cddcData;
    }

    public UserChoice getUserChoice() {
        return this.userChoice;
    }

    /**
     * ProtocolCodes.toRequestStatusCode encodes these as 0, 1 and 2 in declaration order.
     */
    public enum UserChoice {
        UNKNOWN,
        ACCEPTED,
        REFUSED
    }
}
