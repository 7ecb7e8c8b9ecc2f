/*
 * Maps enums to the byte codes written into TLV fields. Each switch falls back to 0 for UNKNOWN or
 * unlisted constants, and for provider codes MessageEncoder3 treats 0 as "leave the tag out".
 * Every method dereferences its argument, so null throws NullPointerException.
 */
package app.payload;

public class ProtocolCodes {
    /**
     * DEFAULT 1, SAMSUNG 3, ANDROID 4, EXTERNAL 5. Code 2 is never produced, and 0 makes the
     * encoder skip tag 28.
     */
    public static byte toLocalProtectionTypeProviderCode(DeviceType deviceType) {
        switch (deviceType) {
            case DEFAULT:
                return 1;
            case SAMSUNG:
                return 3;
            case ANDROID:
                return 4;
            case EXTERNAL:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * NO_PIN 1, PASSWORD 2, FINGERPRINT 3; UNKNOWN and unlisted constants give 0.
     */
    public static byte toLocalProtectionTypeCode(AuthMethod product) {
        byte b;
        switch (product) {
            case PASSWORD:
                b = 2;
                break;
            case FINGERPRINT:
                b = 3;
                break;
            case NO_PIN:
                b = 1;
                break;
            case UNKNOWN:
            default:
                b = 0;
                break;
        }
        return b;
    }

    /**
     * Gives 0 for every non-null value; the ordinal call only dereferences the argument.
     */
    public static byte toRemoteBiometricProtectionTypeProviderCode(AuthStatus messageEvent) {
        messageEvent.ordinal();
        return 0;
    }

    /**
     * UNKNOWN is the enum's only constant, so the result is always 0.
     */
    public static byte toRemoteBiometricProtectionTypeCode(RemoteBiometricProtectionType remoteBiometricProtectionType) {
        switch (remoteBiometricProtectionType) {
            case UNKNOWN:
            default:
                return 0;
        }
    }

    /**
     * ACCEPTED 1, REFUSED 2, otherwise 0; the authentication response encoder writes it as tag 61.
     */
    public static byte toRequestStatusCode(RemoteAuthenticationResponse.UserChoice userChoice) {
        switch (userChoice) {
            case UNKNOWN:
            default:
                return 0;
            case ACCEPTED:
                return 1;
            case REFUSED:
                return 2;
        }
    }

    /**
     * Same numbering as toRequestStatusCode, applied to the transaction response status.
     */
    public static byte toResponseStatusCode(RemoteTransactionResponse.ResponseStatus responseStatus) {
        int i;
        switch (responseStatus) {
            case ACCEPTED:
                i = 1;
                break;
            case REFUSED:
                i = 2;
                break;
            case UNKNOWN:
            default:
                i = 0;
                break;
        }
        return (byte) i;
    }

    /**
     * PENDING 1, EXPIRED 2, ACCEPTED 3, REFUSED 4, otherwise 0. The mix of return and break paths
     * gives the same results as plain returns.
     */
    public static byte toSessionStatusCode(SessionStatusMessage.SessionStatus sessionStatus) {
        int i;
        switch (sessionStatus) {
            case ACCEPTED:
                i = 3;
                break;
            case REFUSED:
                return 4;
            case PENDING:
                i = 1;
                break;
            case EXPIRED:
                return 2;
            case UNKNOWN:
            default:
                i = 0;
                break;
        }
        return (byte) i;
    }

    /**
     * Codes are not contiguous. Activation steps take 1 to 8, remote authentication and
     * transaction validation take 9 to 12, and the rest use separate values; any constant not
     * listed gives 0.
     */
    public static byte toMessageTypeCode(MessageType messageType) {
        switch (messageType) {
            case AuthenticationValidationResponse:
                return 27;
            case BasicResponse:
                return 21;
            case ActivationStep1Request:
                return 1;
            case ActivationStep1Response:
                return 2;
            case ActivationStep2Request:
                return 3;
            case ActivationStep2Response:
                return 4;
            case ActivationStep3Request:
                return 5;
            case ActivationStep3Response:
                return 6;
            case ActivationStep4Request:
                return 7;
            case ActivationStep4Response:
                return 8;
            case RemoteAuthenticationRequest:
                return 9;
            case RemoteAuthenticationResponse:
                return 10;
            case RemoteTransactionValidationRequest:
                return 11;
            case RemoteTransactionValidationResponse:
                return 12;
            case NotificationRegistrationRequest:
                return 17;
            case SetLocalProtectionTypes:
                return 13;
            case CheckSessionStatusRequest:
                return 23;
            case CheckSessionStatusResponse:
                return 26;
            case AuthenticationValidationRequest:
                return 16;
            case ErrorResponse:
                return 28;
            default:
                return 0;
        }
    }
}
