/*
 * Message carrying a device's registration data: version, a session id, the user id, device name,
 * public key and signature. The constructor fixes its command as NotificationRegistrationRequest,
 * so every instance is that message type.
 */
package app.payload;

public class RegistrationRequest extends BaseMessage {
    private Byte version;
    private String sessionId2;
    private String userId;
    private String deviceName;
    private String publicKey;
    private String signature;

    public RegistrationRequest() {
        setCommand(MessageType.NotificationRegistrationRequest);
    }

    public void setVersion(Byte version) {
        this.version = version;
    }

    public void setSessionId2(String sessionId) {
        this.sessionId2 = sessionId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String getType() {
        // Returns the same ConfigKeys value for every instance, whatever fields have been set.
        return ConfigKeys.fourthKey;
    }

    public void setUserId(String userId) { this.userId = userId; }
}
