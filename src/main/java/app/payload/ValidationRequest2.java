package app.payload;

/**
 * A remote transaction validation request (command 11). It carries what a remote authentication
 * request carries, and the transaction flow reads it under its own names.
 */
public class ValidationRequest2 extends AuthRequest {

    public ValidationRequest2() {
        setCommand(MessageType.RemoteTransactionValidationRequest);
    }

    @Override
    public String getType() {
        return ConfigKeys.thirdKey;
    }

    public String getUserIdentifier() {
        return getClientId();
    }

    public String getDomain() {
        return getAccountId();
    }

    public String getDataToDisplay() {
        return getNonce();
    }

    public String getDataToSign() {
        return getChallengeData();
    }

    public AuthMethod getLocalProtectionType() {
        return getAuthType();
    }

    public DeviceType getLocalProtectionTypeProvider() {
        return getMode();
    }

    public Byte getAttempts() {
        return getCryptoAppIndex();
    }
}
