package app.payload;

/**
 * The server's reply to activation step 3 (command 6): the instance activation messages without and with password.
 */
public class ActivationStep3Message extends ActivationMessage {
    private String challenge;
    private String token;

    public ActivationStep3Message() {
        setCommand(MessageType.ActivationStep3Response);
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }
}
