/*
 * Holds the fields of an authentication validation request. The constructor sets the command to
 * AuthenticationValidationRequest and the type to ConfigKeys.sixthKey. Plain setters and getters
 * carry the token, device id, nonce, app data, response, status and challenge, none of them
 * validated.
 */
package app.payload;

public class ValidationRequest
        extends BaseMessage {
    private String token;
    private String deviceId;
    private String nonce;
    private String appData;
    private String type2;
    private String response;
    /**
     * The boxed Byte stays null until setStatus is called.
     */
    private Byte status;
    private String challenge;

    public ValidationRequest() {
        this.setCommand(MessageType.AuthenticationValidationRequest);
        this.type2 = ConfigKeys.sixthKey;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type2 = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return this.token;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * Returns type2, which is sixthKey unless setType(String) has replaced it.
     */
    @Override
    public String getType() {
        return this.type2;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public Byte getStatus() {
        return this.status;
    }

    public String getAppData() {
        return this.appData;
    }

    public String getResponse() {
        return this.response;
    }

    public String getNonce() {
        return this.nonce;
    }

    /**
     * The activation token names the session the request belongs to (tag 69, which the builder
     * requires).
     */
    public void setActivationToken(String token) {
        setSessionId(token);
    }

    /**
     * A byte cannot be passed as a String, so this call goes to a different setType overload, not
     * the one declared above, and does not assign type2 here.
     */
    public void setVersion(byte version) {
        setType(version);
    }
}
