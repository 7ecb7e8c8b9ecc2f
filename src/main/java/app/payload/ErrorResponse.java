package app.payload;

/**
 * Keeps identifier, payload and description. The kind and message-type setters discard their
 * values.
 */
public class ErrorResponse extends BaseMessage {

    private String identifier;
    private String payload;
    private String description;

    public ErrorResponse() {
        setCommand(MessageType.ErrorResponse);
    }

    public static void putReadableMessage(String readableMessage) {
        Validator.requireText(readableMessage, ParameterName.ErrorReadableMessage);
    }

    /**
     * Null is allowed, but a non-null payload must not be empty.
     */
    public static void putCustomPayload(String customPayload) {
        if (customPayload != null) {
            Validator.requireNotEmpty(customPayload, ParameterName.ErrorCustomPayload);
        }
    }

    /**
     * valueOf throws IllegalArgumentException unless the code is exactly UNKNOWN or GENERIC.
     */
    public static void putErrorType(String code) {
        Validator.requireNotEmpty(code, ParameterName.ErrorType);
        ErrorKind.valueOf(code);
    }

    public static void putErrorText(String code) {
        // The session id is optional here, unlike requireSessionId.
        Validator.requireOptionalSessionId(code);
    }

    public void setErrorKind(ErrorKind errorKind) {
    }

    public void setMessageType(MessageType messageType) {
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setCustomPayload(String payload) {
        this.payload = payload;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String getType() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public enum ErrorKind {
        UNKNOWN,
        GENERIC
    }
}
