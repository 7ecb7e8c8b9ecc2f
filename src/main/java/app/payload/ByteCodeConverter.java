package app.payload;

public class ByteCodeConverter {

    /**
     * Byte codes are not in enum order: 4 maps to ANDROID and 3 to SAMSUNG. Any unlisted byte,
     * including 0 and 2, gives UNKNOWN.
     */
    public static DeviceType toDeviceType(byte deviceType) {
        switch (deviceType) {
            case 1:
                return DeviceType.DEFAULT;
            case 4:
                return DeviceType.ANDROID;
            case 3:
                return DeviceType.SAMSUNG;
            case 5:
                return DeviceType.EXTERNAL;
            default:
                return DeviceType.UNKNOWN;
        }
    }

    /**
     * 1, 2 and 3 map to NO_PIN, PASSWORD and FINGERPRINT; every other value gives UNKNOWN.
     */
    public static AuthMethod toAuthMethod(byte method) {
        switch (method) {
            case 1:
                return AuthMethod.NO_PIN;
            case 2:
                return AuthMethod.PASSWORD;
            case 3:
                return AuthMethod.FINGERPRINT;
            default:
                return AuthMethod.UNKNOWN;
        }
    }

    /**
     * Ignores its input and always returns UNKNOWN.
     */
    public static AuthStatus toAuthStatus(byte code) {
        return AuthStatus.UNKNOWN;
    }

    /**
     * Ignores its input and always returns UNKNOWN.
     */
    public static RemoteBiometricProtectionType toRemoteBiometricProtectionType(byte code) {
        return RemoteBiometricProtectionType.UNKNOWN;
    }

    /**
     * Activation steps use 1 to 8, with each request's response one above it. The other codes are
     * not sequential: 21 is BasicResponse, 28 ErrorResponse, and 23/26 and 16/27 are
     * request/response pairs. Codes 14, 15, 18 to 20, 22, 24 and 25 fall to UNKNOWN, and so does
     * 17, which has no response mapped.
     */
    public static MessageType toMessageType(byte commandCode) {
        switch (commandCode) {
            case 21:
                return MessageType.BasicResponse;
            case 1:
                return MessageType.ActivationStep1Request;
            case 2:
                return MessageType.ActivationStep1Response;
            case 3:
                return MessageType.ActivationStep2Request;
            case 4:
                return MessageType.ActivationStep2Response;
            case 5:
                return MessageType.ActivationStep3Request;
            case 6:
                return MessageType.ActivationStep3Response;
            case 7:
                return MessageType.ActivationStep4Request;
            case 8:
                return MessageType.ActivationStep4Response;
            case 23:
                return MessageType.CheckSessionStatusRequest;
            case 26:
                return MessageType.CheckSessionStatusResponse;
            case 17:
                return MessageType.NotificationRegistrationRequest;
            case 16:
                return MessageType.AuthenticationValidationRequest;
            case 27:
                return MessageType.AuthenticationValidationResponse;
            case 28:
                return MessageType.ErrorResponse;
            case 13:
                return MessageType.SetLocalProtectionTypes;
            case 9:
                return MessageType.RemoteAuthenticationRequest;
            case 10:
                return MessageType.RemoteAuthenticationResponse;
            case 11:
                return MessageType.RemoteTransactionValidationRequest;
            case 12:
                return MessageType.RemoteTransactionValidationResponse;
            default:
                return MessageType.UNKNOWN;
        }
    }

    /**
     * 1 means accepted and 2 refused; 0 or any other value gives UNKNOWN rather than an exception.
     */
    public static RemoteAuthenticationResponse.UserChoice toAcceptance(byte userChoice) {
        switch (userChoice) {
            case 1:
                return RemoteAuthenticationResponse.UserChoice.ACCEPTED;
            case 2:
                return RemoteAuthenticationResponse.UserChoice.REFUSED;
            default:
                return RemoteAuthenticationResponse.UserChoice.UNKNOWN;
        }
    }

    /**
     * Same 1/2 convention as toAcceptance, for transaction approval.
     */
    public static RemoteTransactionResponse.ResponseStatus toApproval(byte status) {
        switch (status) {
            case 1:
                return RemoteTransactionResponse.ResponseStatus.ACCEPTED;
            case 2:
                return RemoteTransactionResponse.ResponseStatus.REFUSED;
            default:
                return RemoteTransactionResponse.ResponseStatus.UNKNOWN;
        }
    }

    /**
     * Codes 1 to 4 go PENDING, EXPIRED, ACCEPTED, REFUSED; anything else gives UNKNOWN.
     */
    public static SessionStatusMessage.SessionStatus toSessionStatus(byte status) {
        switch (status) {
            case 1:
                return SessionStatusMessage.SessionStatus.PENDING;
            case 2:
                return SessionStatusMessage.SessionStatus.EXPIRED;
            case 3:
                return SessionStatusMessage.SessionStatus.ACCEPTED;
            case 4:
                return SessionStatusMessage.SessionStatus.REFUSED;
            default:
                return SessionStatusMessage.SessionStatus.UNKNOWN;
        }
    }

}
