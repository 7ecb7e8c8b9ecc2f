package app.payload;

/**
 * Validation response message. Its command type and type key are fixed at construction.
 */
public class AuthValidationResponse extends BaseMessage {

    private Byte status;
    private String typeKey;
    private String response;
    private String sessionKey;
    private String challenge;

    public AuthValidationResponse(){
        setCommand(MessageType.AuthenticationValidationResponse);
        typeKey = ConfigKeys.sixthKey;
    }

    @Override
    public String getType(){
        return typeKey;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getResponse() {
        return response;
    }

    /**
     * No setter exists, so this stays null unless set by a subclass.
     */
    public Byte getStatus() {
        return status;
    }
}
