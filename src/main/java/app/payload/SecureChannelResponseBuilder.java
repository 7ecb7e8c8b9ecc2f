package app.payload;

/**
 * Serializes validation messages into TLV fields. The resolver must be non-null, because the
 * secure-channel cipherer is required up front.
 */
public class SecureChannelResponseBuilder extends CommandBase {

    public SecureChannelResponseBuilder(ValueResolver resolver) {
        super(resolver, null);
        Validator.requireValue(resolver, ParameterName.SecureChannelCipherer);
    }

    private void validateSequenceNumber(Byte sequenceNumber) {
        Validator.requireByte(sequenceNumber, ParameterName.SequenceNumberPassword);
    }

    private void validateUserIdentifier(String userIdentifier) {
        Validator.requireText(userIdentifier, ParameterName.UserIdentifier);
    }

    private void validateDomain(String domain) {
        Validator.requireDomain(domain);
    }

    private void validateSerialNumber(String serialNumber) {
        Validator.validateSerial(serialNumber);
    }

    private void validateSessionId(String sessionId) {
        Validator.requireSessionId(sessionId);
    }

    /**
     * Messages of any other type pass requireCommand but return null.
     */
    @Override
    public String encode(PinpadInfo message) {
        Validator.requireCommand(message);
        String response = null;
        if (message instanceof ValidationRequest) {
            response = new SecureChannelResponseBuilder.CardResponseBuilder((ValidationRequest) message).build();
        } else if (message instanceof AuthValidationResponse) {
            response = new SecureChannelResponseBuilder.CardCheckBuilder((AuthValidationResponse) message).build();
        }

        return response;
    }

    /**
     * Writes a validation response. Fields 18, 62 and 46 carry the challenge, session key and
     * response, and the return code goes in a secondary field.
     */
    private class CardCheckBuilder {

        private AuthValidationResponse response;

        public CardCheckBuilder(AuthValidationResponse response) {
            this.response = response;
        }

        /**
         * Validate first so nothing is written for a bad message. The version is set before
         * buildMessage so the header carries 1.
         */
        private String build() {
            this.validate(this.response);
            this.response.setType((byte) 1);
            TlvEncryptor encryptor = SecureChannelResponseBuilder.this.buildMessage(this.response);
            this.writeHeader(encryptor);
            this.writeBody(encryptor);
            return SecureChannelResponseBuilder.this.sendMessage(encryptor);
        }

        private void validate(AuthValidationResponse message) {
            Validator.requireCommand(message);
            SecureChannelResponseBuilder.this.validateUserIdentifier(message.getChallenge());
            SecureChannelResponseBuilder.this.validateDomain(message.getSessionKey());
            SecureChannelResponseBuilder.this.validateSerialNumber(message.getResponse());
            SecureChannelResponseBuilder.this.validateSequenceNumber(message.getStatus());
            SecureChannelResponseBuilder.this.validateSessionId(message.getLabel());
        }

        private void writeHeader(TlvEncryptor encryptor) {
            // The outer fields are overwritten on each build, so one builder instance must not
            // serve concurrent builds.
            SecureChannelResponseBuilder.this.serialNumber = this.response.getChallenge();
            encryptor.writeField((byte) 18, TlvEncryptor.encodeString(SecureChannelResponseBuilder.this.serialNumber, ParameterName.UserIdentifier));
            SecureChannelResponseBuilder.this.domain = this.response.getSessionKey();
            encryptor.writeField((byte) 62, TlvEncryptor.encodeString(SecureChannelResponseBuilder.this.domain, ParameterName.Domain));
            SecureChannelResponseBuilder.this.deviceId = this.response.getResponse();
            encryptor.writeField((byte) 46, TlvEncryptor.encodeString(SecureChannelResponseBuilder.this.deviceId, ParameterName.SerialNumber));
            // Unlike CardResponseBuilder, this path stores keyVersion but writes no field 45.
            SecureChannelResponseBuilder.this.keyVersion = this.response.getStatus();
        }

        private void writeBody(TlvEncryptor encryptor) {
            writeReturnCode(encryptor);
        }

        private void writeReturnCode(TlvEncryptor encryptor) {
            encryptor.addSecondaryField((byte) 2, TlvEncryptor.encodeInt(this.response.getCount(), ParameterName.ReturnCode));
        }

    }

    /**
     * Writes a validation request. The return code goes first in the header, followed by
     * identifier, domain, serial and key version as a hex byte in field 45.
     */
    private class CardResponseBuilder {

        private ValidationRequest request;

        public CardResponseBuilder(ValidationRequest request) {
            this.request = request;
        }

        /**
         * Same order as CardCheckBuilder: validate, set version 1, then header, body and send.
         */
        private String build() {
            this.validate(this.request);
            this.request.setType((byte) 1);
            TlvEncryptor encryptor = SecureChannelResponseBuilder.this.buildMessage(this.request);
            this.writeHeader(encryptor);
            this.writeBody(encryptor);
            return SecureChannelResponseBuilder.this.sendMessage(encryptor);
        }

        private void validate(ValidationRequest message) {
            Validator.requireCommand(message);
            SecureChannelResponseBuilder.this.validateUserIdentifier(message.getToken());
            SecureChannelResponseBuilder.this.validateDomain(message.getDeviceId());
            SecureChannelResponseBuilder.this.validateSerialNumber(message.getChallenge());
            SecureChannelResponseBuilder.this.validateSequenceNumber(message.getStatus());
            SecureChannelResponseBuilder.this.validateSessionId(message.getLabel());
            this.validateAppData(message.getAppData());
            this.validateResponse(message.getResponse());
            this.validateNonce(message.getNonce());
        }

        private void writeHeader(TlvEncryptor encryptor) {
            encryptor.writeField((byte) 2, TlvEncryptor.encodeInt(this.request.getCount(), ParameterName.ReturnCode));
            SecureChannelResponseBuilder.this.serialNumber = this.request.getToken();
            encryptor.writeField((byte) 18, TlvEncryptor.encodeString(SecureChannelResponseBuilder.this.serialNumber, ParameterName.UserIdentifier));
            SecureChannelResponseBuilder.this.domain = this.request.getDeviceId();
            encryptor.writeField((byte) 62, TlvEncryptor.encodeString(SecureChannelResponseBuilder.this.domain, ParameterName.Domain));
            SecureChannelResponseBuilder.this.deviceId = this.request.getChallenge();
            encryptor.writeField((byte) 46, TlvEncryptor.encodeString(SecureChannelResponseBuilder.this.deviceId, ParameterName.SerialNumber));
            SecureChannelResponseBuilder.this.keyVersion = this.request.getStatus();
            // byteValue() unboxes the status, so a null status fails here; validateSequenceNumber
            // checks it first.
            encryptor.writeField((byte) 45, CodecUtils.toHex(SecureChannelResponseBuilder.this.keyVersion.byteValue()));
        }

        // The response is optional; when present it must be hex and at most 16 characters.
        private void validateResponse(String response) {
            if (!CodecUtils.isEmptyString(response)) {
                Validator.requireHex(response, ParameterName.Challenge);
                String lengthName = ParameterName.Challenge + StringTable3.getMaxLengthSuffix();
                Validator.requireMaxLength(response, 16, lengthName);
            }

        }

        /**
         * Body order is app data (49), response (68) when present, then nonce (17).
         */
        private void writeBody(TlvEncryptor encryptor) {
            this.writeAppData(encryptor);
            this.writeResponse(encryptor);
            this.writeNonce(encryptor);
        }

        /**
         * App data is required: non-empty, hex and at most 16 characters.
         */
        private void validateAppData(String appData) {
            Validator.requireText(appData, ParameterName.Otp);
            Validator.requireHex(appData, ParameterName.Otp);
            String lengthName = ParameterName.Otp + StringTable3.getMaxLengthSuffix();
            Validator.requireMaxLength(appData, 16, lengthName);
        }

        private void writeAppData(TlvEncryptor encryptor) {
            // Written raw, unlike the nonce, which goes through encodeString.
            encryptor.addSecondaryField((byte) 49, this.request.getAppData());
        }

        private void validateNonce(String nonce) {
            Validator.requireText(nonce, ParameterName.CDDCData);
        }

        private void writeResponse(TlvEncryptor encryptor) {
            String response = this.request.getResponse();
            // Empty responses are omitted entirely rather than written as an empty field.
            if (!CodecUtils.isEmptyString(response)) {
                encryptor.addSecondaryField((byte) 68, response);
            }

        }

        private void writeNonce(TlvEncryptor encryptor) {
            encryptor.addSecondaryField((byte) 17, TlvEncryptor.encodeString(this.request.getNonce(), ParameterName.CDDCData));
        }

    }

}
