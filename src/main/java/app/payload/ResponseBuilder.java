package app.payload;

/**
 * Serializes session-status messages; no resolver is passed to the base.
 */
public class ResponseBuilder extends CommandBase {

    public ResponseBuilder() {
        super(null, null);
    }

    private void validateUserIdentifier(String userIdentifier) {
        Validator.requireText(userIdentifier, ParameterName.UserIdentifier);
    }

    private void validateDomain(String domain) {
        Validator.requireDomain(domain);
    }

    private void validateSessionId(String sessionId) {
        Validator.requireSessionId(sessionId);
    }

    /**
     * Other message types return null.
     */
    @Override
    public String encode(PinpadInfo message) {
        Validator.requireCommand(message);
        String response = null;
        if (message instanceof SessionStatusRequest)
            response = new ResponseBuilder.ReplyBuilder((SessionStatusRequest) message).build();
        else if (message instanceof SessionStatusMessage) {
            response = new ResponseBuilder.StatusReplyBuilder((SessionStatusMessage) message).build();
        }
        return response;
    }

    /**
     * Writes a session-status request. Field 18 carries the session id and 62 the session token.
     */
    private class ReplyBuilder extends MessageWriter {

        public ReplyBuilder(SessionStatusRequest request) {
            this.message = request;
        }

        /**
         * Validation runs before the version is set and anything is written. Common fields follow
         * the header.
         */
        private String build() {
            validate((SessionStatusRequest) this.message);
            this.message.setType((byte) 1);
            TlvEncryptor encryptor = ResponseBuilder.this.buildMessage(this.message);
            writeHeader(encryptor);
            this.writeFields(encryptor);
            return ResponseBuilder.this.sendMessage(encryptor);
        }

        private void writeHeader(TlvEncryptor encryptor) {
            encryptor.writeField((byte) 2, TlvEncryptor.encodeInt(this.message.getCount(), ParameterName.ReturnCode));
            // Stores into shared outer fields, so builds on one instance must not overlap.
            ResponseBuilder.this.serialNumber = ((SessionStatusRequest) this.message).getSessionId();
            encryptor.writeField((byte) 18, TlvEncryptor.encodeString(ResponseBuilder.this.serialNumber, ParameterName.UserIdentifier));
            ResponseBuilder.this.domain = ((SessionStatusRequest) this.message).getSessionToken();
            encryptor.writeField((byte) 62, TlvEncryptor.encodeString(ResponseBuilder.this.domain, ParameterName.Domain));
        }

        private void validate(SessionStatusRequest request) {
            Validator.requireCommand(request);
            ResponseBuilder.this.validateUserIdentifier(request.getSessionId());
            ResponseBuilder.this.validateDomain(request.getSessionToken());
            this.checkRequestId(request.getTitle());
            ResponseBuilder.this.validateSessionId(request.getLabel());
        }

    }

    /**
     * Like ReplyBuilder, but adds the status in field 67 after the common fields.
     */
    private class StatusReplyBuilder extends MessageWriter {

        public StatusReplyBuilder(SessionStatusMessage statusMessage) {
            this.message = statusMessage;
        }

        private String build() {
            this.validate((SessionStatusMessage) this.message);
            this.message.setType((byte) 1);
            TlvEncryptor encryptor = ResponseBuilder.this.buildMessage(this.message);
            this.writeHeader(encryptor);
            this.writeFields(encryptor);
            this.writeStatus(encryptor);
            return ResponseBuilder.this.sendMessage(encryptor);
        }

        private void writeHeader(TlvEncryptor encryptor) {
            encryptor.writeField((byte) 2, TlvEncryptor.encodeInt(this.message.getCount(), ParameterName.ReturnCode));
            ResponseBuilder.this.serialNumber = ((SessionStatusMessage) this.message).getSessionId();
            encryptor.writeField((byte) 18, TlvEncryptor.encodeString(ResponseBuilder.this.serialNumber, ParameterName.UserIdentifier));
            ResponseBuilder.this.domain = ((SessionStatusMessage) this.message).getSessionToken();
            encryptor.writeField((byte) 62, TlvEncryptor.encodeString(ResponseBuilder.this.domain, ParameterName.Domain));
        }

        private void validateStatus(SessionStatusMessage.SessionStatus status) {
            Validator.requireValue(status, ParameterName.SessionStatus);
        }

        private void validate(SessionStatusMessage statusMessage) {
            Validator.requireCommand(statusMessage);
            ResponseBuilder.this.validateUserIdentifier(statusMessage.getSessionId());
            ResponseBuilder.this.validateDomain(statusMessage.getSessionToken());
            this.checkRequestId(statusMessage.getTitle());
            ResponseBuilder.this.validateSessionId(statusMessage.getLabel());
            // Status must be present because writeStatus converts it.
            this.validateStatus(statusMessage.getStatus());
        }

        private void writeStatus(TlvEncryptor encryptor) {
            // The enum is converted to a protocol byte and encoded as a tag.
            byte statusCode = ProtocolCodes.toSessionStatusCode(((SessionStatusMessage) this.message).getStatus());
            encryptor.writeField((byte) 67, TlvEncryptor.encodeTag(statusCode));
        }

    }
}
