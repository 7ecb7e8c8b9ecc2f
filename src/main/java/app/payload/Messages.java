package app.payload;

/**
 * The SDK's table of hidden messages. The text it held is not in this program, so each accessor
 * returns its own name as a plain label (see README).
 */
public final class Messages {

    private Messages() {
    }

    public static String accountLocked() {
        return "accountLocked";
    }

    public static String appIdMissing() {
        return "appIdMissing";
    }

    public static String callbackRequired() {
        return "callbackRequired";
    }

    public static String contextRequired() {
        return "contextRequired";
    }

    public static String cryptoFailure() {
        return "cryptoFailure";
    }

    public static String deviceNotRegistered() {
        return "deviceNotRegistered";
    }

    public static String errorListenerRequired() {
        return "errorListenerRequired";
    }

    public static String flowStateListenerRequired() {
        return "flowStateListenerRequired";
    }

    public static String flowStateRequired() {
        return "flowStateRequired";
    }

    public static String listenerRequired() {
        return "listenerRequired";
    }

    public static String otpExpired() {
        return "otpExpired";
    }

    public static String payloadFailure() {
        return "payloadFailure";
    }

    public static String pinAttemptsExceeded() {
        return "pinAttemptsExceeded";
    }

    public static String pinCryptoFailure() {
        return "pinCryptoFailure";
    }

    public static String pinLocked() {
        return "pinLocked";
    }

    public static String pinRequired() {
        return "pinRequired";
    }

    public static String responseFailure() {
        return "responseFailure";
    }

    public static String responseInvalid() {
        return "responseInvalid";
    }

    public static String resultListenerRequired() {
        return "resultListenerRequired";
    }

    public static String sessionCallbackRequired() {
        return "sessionCallbackRequired";
    }

    public static String sessionDataRequired() {
        return "sessionDataRequired";
    }

    public static String sessionFailure() {
        return "sessionFailure";
    }

    public static String sessionTokenRequired() {
        return "sessionTokenRequired";
    }

    public static String signatureFailure() {
        return "signatureFailure";
    }

    public static String statusSuffix() {
        return "statusSuffix";
    }

    public static String stepHandlerRequired() {
        return "stepHandlerRequired";
    }

    public static String stepListenerRequired() {
        return "stepListenerRequired";
    }

    public static String tokenInvalid() {
        return "tokenInvalid";
    }

    public static String unexpectedFailure() {
        return "unexpectedFailure";
    }

    public static String userIdInvalid() {
        return "userIdInvalid";
    }

    public static String userIdMissing() {
        return "userIdMissing";
    }

    public static String userIdRequired() {
        return "userIdRequired";
    }

    public static String verifyFailure() {
        return "verifyFailure";
    }
}
