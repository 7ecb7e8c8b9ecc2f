/*
 * Serialises two outgoing message kinds into TLV payloads: a RemoteAuthenticationResponse, and an
 * AuthRequest for transaction validation. encode picks a private inner encoder by runtime type.
 * Each encoder validates every field, builds a TlvEncryptor through buildMessage, adds clear
 * fields and nested TLV blocks, and passes the result to sendMessage. Both encoders copy the
 * message's identity values into the outer encoder's shared fields serialNumber, domain, deviceId
 * and keyVersion. The request encoder also signs data through exchange before writing, so its
 * steps must run in a fixed order.
 */
package app.payload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageEncoder3 extends CommandBase {
    public MessageEncoder3(ValueResolver channel, RequestFactory settings) {
        super(channel, settings);
        // The channel is checked only after the super constructor has received it; a null channel
        // still aborts construction with the SecureChannelCipherer error.
        Validator.requireValue(channel, ParameterName.SecureChannelCipherer);
    }

    /**
     * The response encoder later unboxes this value with byteValue for tag 47, so a null let
     * through here would throw a NullPointerException there.
     */
    private void checkSequenceNumber(Byte b) {
        Validator.requireByte(b, ParameterName.SequenceNumber);
    }

    private void checkUserIdentifier(String str) {
        Validator.requireValue(str, ParameterName.UserIdentifier);
    }

    private void checkDomain(String str) {
        Validator.requireDomain(str);
    }

    private void checkSerialNumber(String str) {
        Validator.validateSerial(str);
    }

    /**
     * Null or empty challenge keys are allowed and are simply not written; any other value is
     * checked against a fixed length of 10.
     */
    private void checkChallengeKey(String str) {
        if (!CodecUtils.isEmptyString(str)) {
            Validator.requireFixedLength(str, ParameterName.ChallengeKey, 10);
        }
    }

    /**
     * Produces a fresh credentials object on each call; the request encoder stores its describe()
     * text as the session id, and a subclass can override this method to supply another one.
     */
    protected Describable buildCredentials() {
        return ProtocolFactory.create();
    }

    /**
     * Encodes a RemoteAuthenticationResponse. The header goes in as clear fields through addField.
     * Response data, biometric data, biometric model and CDDC data go in as secondary fields.
     */
    private class AuthenticationResponseEncoder extends MessageWriter {
        public AuthenticationResponseEncoder(RemoteAuthenticationResponse remoteAuthenticationResponse) {
            this.message = remoteAuthenticationResponse;
        }

        /**
         * Validation runs first, so a bad field throws before buildMessage runs or any shared
         * outer field changes. The type byte is set before buildMessage receives the message.
         */
        private String encode() {
            validateResponse((RemoteAuthenticationResponse) this.message);
            this.message.setType((byte) 1);
            TlvEncryptor buildMessage3 = MessageEncoder3.this.buildMessage(this.message);
            writeHeaderFields(buildMessage3);
            writeFields(buildMessage3);
            writeResponseData(buildMessage3);
            writeBiometricData(buildMessage3);
            writeBiometricModel(buildMessage3);
            writeCddcData(buildMessage3);
            return MessageEncoder3.this.sendMessage(buildMessage3);
        }

        /**
         * Writes tags 2, 18, 62, 46 and 47. The outer fields are filled as it goes: serialNumber
         * gets the user identifier, domain the domain, deviceId the serial number and keyVersion
         * the sequence number.
         */
        private void writeHeaderFields(TlvEncryptor encrypter) {
            // The clear return code that the command's decoder reads, as the request encoder writes it.
            encrypter.addField((byte) 2, TlvEncryptor.encodeInt(this.message.getCount(), ParameterName.ReturnCode));
            MessageEncoder3.this.serialNumber = ((RemoteAuthenticationResponse) this.message).getUserIdentifier();
            encrypter.addField((byte) 18, TlvEncryptor.encodeString(MessageEncoder3.this.serialNumber, ParameterName.UserIdentifier));
            MessageEncoder3.this.domain = ((RemoteAuthenticationResponse) this.message).getDomain();
            encrypter.addField((byte) 62, TlvEncryptor.encodeString(MessageEncoder3.this.domain, ParameterName.Domain));
            MessageEncoder3.this.deviceId = ((RemoteAuthenticationResponse) this.message).getSerialNumber();
            encrypter.addField((byte) 46, TlvEncryptor.encodeString(MessageEncoder3.this.deviceId, ParameterName.SerialNumber));
            MessageEncoder3.this.keyVersion = ((RemoteAuthenticationResponse) this.message).getSequenceNumber();
            // Unlike the other header tags, tag 47 is the hex text of a single byte from toHex
            // rather than an encodeInt or encodeString value.
            encrypter.addField((byte) 47, CodecUtils.toHex(MessageEncoder3.this.keyVersion.byteValue()));
        }

        private void writeUserChoice(TlvBuffer tlvBuffer) {
            // Tag 61 carries the ProtocolCodes value for the choice: UNKNOWN 0, ACCEPTED 1,
            // REFUSED 2.
            tlvBuffer.writeField((byte) 61, TlvEncryptor.encodeTag(ProtocolCodes.toRequestStatusCode(((RemoteAuthenticationResponse) this.message).getUserChoice())));
        }

        private void checkUserChoice(RemoteAuthenticationResponse.UserChoice userChoice) {
            // A null choice fails here; the default UNKNOWN passes and is encoded as 0.
            Validator.requireValue(userChoice, ParameterName.UserChoice);
        }

        /**
         * Checks every field before anything is written. Signature data, challenge key and
         * biometric model are skipped when null or empty, so they are optional.
         */
        private void validateResponse(RemoteAuthenticationResponse remoteAuthenticationResponse) {
            Validator.requireCommand(remoteAuthenticationResponse);
            MessageEncoder3.this.checkUserIdentifier(remoteAuthenticationResponse.getUserIdentifier());
            MessageEncoder3.this.checkDomain(remoteAuthenticationResponse.getDomain());
            MessageEncoder3.this.checkSerialNumber(remoteAuthenticationResponse.getSerialNumber());
            checkRequestId(remoteAuthenticationResponse.getTitle());
            checkUserChoice(remoteAuthenticationResponse.getUserChoice());
            checkSignatureData(remoteAuthenticationResponse.getSignatureData());
            MessageEncoder3.this.checkChallengeKey(remoteAuthenticationResponse.getChallengeKey());
            MessageEncoder3.this.checkSequenceNumber(remoteAuthenticationResponse.getSequenceNumber());
            checkBiometricModel(remoteAuthenticationResponse.getBiometricModel());
            checkCddcData(remoteAuthenticationResponse.getCddcData());
        }

        /**
         * Nested TLV for secondary tag 31: the return code again as tag 2, followed by the user
         * choice as tag 61.
         */
        private String buildResponseData() {
            TlvBuffer tLVBuilder = new TlvBuffer();
            tLVBuilder.writeField((byte) 2, TlvEncryptor.encodeInt(this.message.getCount(), ParameterName.ReturnCode));
            writeUserChoice(tLVBuilder);
            return tLVBuilder.encode();
        }

        private void writeResponseData(TlvEncryptor encrypter) {
            encrypter.addSecondaryField((byte) 31, buildResponseData());
        }

        private void writeSignatureData(TlvBuffer tlvBuffer) {
            String signatureData = ((RemoteAuthenticationResponse) this.message).getSignatureData();
            if (!CodecUtils.isEmptyString(signatureData)) {
                tlvBuffer.writeField((byte) 48, signatureData);
            }
        }

        /**
         * Signature data is optional; when present it must be hex and pass the maximum-length
         * check with 16.
         */
        private void checkSignatureData(String str) {
            if (!CodecUtils.isEmptyString(str)) {
                Validator.requireHex(str, ParameterName.SignatureData);
                Validator.requireMaxLength(str, 16, StringTable3.getTextG());
            }
        }

        /**
         * Nested TLV for tag 32 holding the signature (48) and challenge key (26), each only when
         * non-empty; writeBiometricData leaves tag 32 out when the encoded text is empty.
         */
        private String buildBiometricData() {
            TlvBuffer tLVBuilder = new TlvBuffer();
            writeSignatureData(tLVBuilder);
            writeChallengeKey(tLVBuilder);
            return tLVBuilder.encode();
        }

        private void writeBiometricData(TlvEncryptor encrypter) {
            String buildBiometricData = buildBiometricData();
            if (!CodecUtils.isEmptyString(buildBiometricData)) {
                encrypter.addSecondaryField((byte) 32, buildBiometricData);
            }
        }

        private void writeChallengeKey(TlvBuffer tlvBuffer) {
            String challengeKey = ((RemoteAuthenticationResponse) this.message).getChallengeKey();
            if (!CodecUtils.isEmptyString(challengeKey)) {
                tlvBuffer.writeField((byte) 26, challengeKey);
            }
        }

        private void checkBiometricModel(String str) {
            if (!CodecUtils.isEmptyString(str)) {
                Validator.requireHex(str, ParameterName.BiometricModel);
            }
        }

        /**
         * The biometric model is written as it stands, with no nested TLV, and only when
         * non-empty.
         */
        private void writeBiometricModel(TlvEncryptor encrypter) {
            String biometricModel = ((RemoteAuthenticationResponse) this.message).getBiometricModel();
            if (!CodecUtils.isEmptyString(biometricModel)) {
                encrypter.addSecondaryField((byte) 38, biometricModel);
            }
        }

        private void checkCddcData(String str) {
            // CDDC data has no empty-skip: it must pass requireText and is always written as
            // secondary tag 17.
            Validator.requireText(str, ParameterName.CDDCData);
        }

        private void writeCddcData(TlvEncryptor encrypter) {
            encrypter.addSecondaryField((byte) 17, TlvEncryptor.encodeString(((RemoteAuthenticationResponse) this.message).getCddcData(), ParameterName.CDDCData));
        }
    }

    /**
     * Encodes an AuthRequest for transaction validation. It first writes the clear header, then
     * signs a TLV block made of the base fields and the display-data hash. The signature result is
     * stored on the request. It then writes the signed data (22), protection info (19), challenge
     * data (25) and biometric info (56).
     */
    private class TransactionValidationRequestEncoder extends MessageWriter {
        public TransactionValidationRequestEncoder(AuthRequest authRequest) {
            this.message = authRequest;
        }

        /**
         * Order matters. The session id must be set before buildMessage. applySignature must run
         * before writeDataToSign and writeChallengeData, because they read the challenge data and
         * message it stores on the request; moved earlier, they would read values not yet set.
         */
        private String encode() throws CodedException3 {
            validateRequest((AuthRequest) this.message);
            this.message.setType((byte) 1);
            // Every encode replaces the session id with one from a freshly built credentials
            // object.
            this.message.setSessionId(MessageEncoder3.this.buildCredentials().describe());
            TlvEncryptor buildMessage3 = MessageEncoder3.this.buildMessage(this.message);
            writeHeaderFields(buildMessage3);
            applySignature();
            writeDataToSign(buildMessage3);
            writeProtectionInfo(buildMessage3);
            writeChallengeData(buildMessage3);
            writeBiometricInfo(buildMessage3);
            return MessageEncoder3.this.sendMessage(buildMessage3);
        }

        private void checkLocalProtectionTypeProvider(DeviceType deviceType) {
            Validator.requireValue(deviceType, ParameterName.LocalProtectionTypeProvider);
        }

        private void checkLocalProtectionType(AuthMethod product) {
            // Null and UNKNOWN are both rejected, so tag 27 is never written for UNKNOWN.
            Validator.requireValue(product, ParameterName.LocalProtectionType);
            if (product == AuthMethod.UNKNOWN) {
                throw new IllegalArgumentException(StringTable3.getTextH());
            }
        }

        /**
         * Writes the same tags 2, 18, 62 and 46 as the response encoder, taken from client id,
         * account id and session token. keyVersion receives the status code, but unlike the
         * response no tag 47 is written.
         */
        private void writeHeaderFields(TlvEncryptor encrypter) {
            encrypter.addField((byte) 2, TlvEncryptor.encodeInt(this.message.getCount(), ParameterName.ReturnCode));
            MessageEncoder3.this.serialNumber = ((AuthRequest) this.message).getClientId();
            encrypter.addField((byte) 18, TlvEncryptor.encodeString(MessageEncoder3.this.serialNumber, ParameterName.UserIdentifier));
            MessageEncoder3.this.domain = ((AuthRequest) this.message).getAccountId();
            encrypter.addField((byte) 62, TlvEncryptor.encodeString(MessageEncoder3.this.domain, ParameterName.Domain));
            MessageEncoder3.this.deviceId = ((AuthRequest) this.message).getSessionToken();
            encrypter.addField((byte) 46, TlvEncryptor.encodeString(MessageEncoder3.this.deviceId, ParameterName.SerialNumber));
            MessageEncoder3.this.keyVersion = ((AuthRequest) this.message).getStatusCode();
        }

        private void writeDataToDisplayHash(TlvBuffer tlvBuffer) {
            // This is the value computeDataToDisplayHash stored as response data; it is validated
            // and written as tag 63 only when non-empty.
            String buildDataToDisplayHash = ((AuthRequest) this.message).getResponseData();
            checkDataToDisplayHash(buildDataToDisplayHash);
            if (!CodecUtils.isEmptyString(buildDataToDisplayHash)) {
                tlvBuffer.writeField((byte) 63, buildDataToDisplayHash);
            }
        }

        private void checkRemoteBiometricProtectionTypeProvider(AuthStatus messageEvent) {
            Validator.requireValue(messageEvent, ParameterName.RemoteBiometricProtectionTypeProvider);
        }

        /**
         * Null execution-block lists and null crypto app indexes pass here; empty lists and
         * indexes out of range do not.
         */
        private void validateRequest(AuthRequest authRequest) {
            Validator.requireCommand(authRequest);
            MessageEncoder3.this.checkUserIdentifier(authRequest.getClientId());
            MessageEncoder3.this.checkDomain(authRequest.getAccountId());
            MessageEncoder3.this.checkSerialNumber(authRequest.getSessionToken());
            MessageEncoder3.this.checkSequenceNumber(authRequest.getStatusCode());
            checkRequestId(authRequest.getTitle());
            checkDataToDisplay(authRequest.getNonce());
            checkLocalProtectionType(authRequest.getAuthType());
            checkLocalProtectionTypeProvider(authRequest.getMode());
            validateExecutionBlocks(authRequest.getExecutionBlocks());
            checkCryptoAppIndex(authRequest.getCryptoAppIndex());
            checkRemoteBiometricProtectionType(authRequest.getLevel());
            checkRemoteBiometricProtectionTypeProvider(authRequest.getStatus());
        }

        private void checkRemoteBiometricProtectionType(RemoteBiometricProtectionType remoteBiometricProtectionType) {
            Validator.requireValue(remoteBiometricProtectionType, ParameterName.RemoteBiometricProtectionType);
        }

        private void checkCryptoAppIndex(Byte b) {
            // Null means no challenge data block. Otherwise the index must lie in 1 to 8, so 0 and
            // 9 are both rejected.
            if (b != null && (b.byteValue() < 1 || b.byteValue() > 8)) {
                throw new IllegalArgumentException(StringTable3.getTextJ());
            }
        }

        private void validateExecutionBlocks(List<AuthRequest.ExecutionBlock> list) {
            // A null list means tag 21 is not written; an empty list is rejected rather than
            // written as an empty block.
            if (list != null && list.isEmpty()) {
                throw new IllegalArgumentException(StringTable3.getTextI());
            }
        }

        /**
         * Hashes the display data, builds the data to sign and sends it through the outer
         * exchange. The returned credentials' id becomes the challenge data (tag 22) and their
         * secret becomes the message (tag 26).
         */
        private void applySignature() throws CodedException3 {
            computeDataToDisplayHash();
            SessionCredentialsFactory.SessionCredentials signData = signData(buildDataToSign());
            ((AuthRequest) this.message).setChallengeData(signData.getId());
            ((AuthRequest) this.message).setMessage(signData.getSecret());
        }

        private void checkDataToDisplayHash(String str) {
            if (!CodecUtils.isEmptyString(str)) {
                Validator.requireValidSession(str, ParameterName.DataToDisplayHash);
            }
        }

        /**
         * The signed challenge data is mandatory: it must pass the session check and goes in as
         * clear tag 22.
         */
        private void writeDataToSign(TlvEncryptor encrypter) {
            String challengeData = ((AuthRequest) this.message).getChallengeData();
            checkDataToSign(challengeData);
            encrypter.addField((byte) 22, challengeData);
        }

        private void writeDataToDisplay(TlvBuffer tlvBuffer) {
            String nonce = ((AuthRequest) this.message).getNonce();
            if (!CodecUtils.isEmptyString(nonce)) {
                // The nonce itself is written as tag 24 inside the protection info; only its hash
                // is part of the signed data.
                tlvBuffer.writeField((byte) 24, TlvEncryptor.encodeString(nonce, ParameterName.DataToDisplay));
            }
        }

        private void computeDataToDisplayHash() {
            // Only a non-empty nonce is hashed. Otherwise the response data keeps whatever value
            // the request already holds, and that value is what gets validated and written as tag
            // 63.
            if (!CodecUtils.isEmptyString(((AuthRequest) this.message).getNonce())) {
                String hash = HashCalculator.hash(((AuthRequest) this.message).getNonce());
                ((AuthRequest) this.message).setResponseData(hash);
            }
        }

        private void writeProtectionInfo(TlvEncryptor encrypter) {
            encrypter.addSecondaryField((byte) 19, buildProtectionInfo());
        }

        private void writeLocalProtectionType(TlvBuffer tlvBuffer) {
            tlvBuffer.writeField((byte) 27, CommandBase.byteToText(ProtocolCodes.toLocalProtectionTypeCode(((AuthRequest) this.message).getAuthType())));
        }

        private void checkDataToDisplay(String str) {
        }

        /**
         * The inherited base fields followed by tag 63; this text is what signData sends to
         * exchange.
         */
        private String buildDataToSign() {
            TlvBuffer tLVBuilder = new TlvBuffer();
            writeFields(tLVBuilder);
            writeDataToDisplayHash(tLVBuilder);
            return tLVBuilder.encode();
        }

        private void checkDataToSign(String str) {
            Validator.requireValidSession(str, ParameterName.DataToSign);
        }

        private void writeChallengeData(TlvEncryptor encrypter) {
            String buildChallengeData = buildChallengeData();
            if (!CodecUtils.isEmptyString(buildChallengeData)) {
                encrypter.addSecondaryField((byte) 25, buildChallengeData);
            }
        }

        /**
         * Secondary tag 19 holds, in order: nonce (24, when present), local protection type (27),
         * provider (28, when its code is non-zero) and execution block codes (21, when any).
         */
        private String buildProtectionInfo() {
            TlvBuffer tLVBuilder = new TlvBuffer();
            writeDataToDisplay(tLVBuilder);
            writeLocalProtectionType(tLVBuilder);
            writeLocalProtectionTypeProvider(tLVBuilder);
            writeExecutionBlocks(tLVBuilder);
            return tLVBuilder.encode();
        }

        private SessionCredentialsFactory.SessionCredentials signData(String str) throws CodedException3 {
            // The outer encoder's commandType takes the message's key type before the exchange
            // call.
            MessageEncoder3.this.commandType = this.message.getKeyType();
            return MessageEncoder3.this.exchange(str, ParameterName.DataToSign);
        }

        private void writeBiometricInfo(TlvEncryptor encrypter) {
            String buildBiometricInfo = buildBiometricInfo();
            if (!CodecUtils.isEmptyString(buildBiometricInfo)) {
                encrypter.addSecondaryField((byte) 56, buildBiometricInfo);
            }
        }

        private void writeExecutionBlocks(TlvBuffer tlvBuffer) {
            List<AuthRequest.ExecutionBlock> executionBlocks = ((AuthRequest) this.message).getExecutionBlocks();
            if (executionBlocks != null && !executionBlocks.isEmpty()) {
                // Block codes are collected in list order; a null entry stops encoding with the
                // ExecutionBlock error.
                List<Byte> arrayList = new ArrayList<>();
                Iterator<AuthRequest.ExecutionBlock> iterator = executionBlocks.iterator();
                while (iterator.hasNext()) {
                    AuthRequest.ExecutionBlock next = iterator.next();
                    Validator.requireValue(next, ParameterName.ExecutionBlock);
                    arrayList.add(Byte.valueOf(next.getCode()));
                }
                tlvBuffer.writeField((byte) 21, CommandBase.bytesToText(arrayList, ParameterName.ExecutionBlockList));
            }
        }

        /**
         * Tag 25 is produced only when a crypto app index is set. It then holds the challenge key
         * (26) taken from the signature secret, followed by the index (30).
         */
        private String buildChallengeData() {
            String str;
            if (((AuthRequest) this.message).getCryptoAppIndex() != null) {
                TlvBuffer tLVBuilder = new TlvBuffer();
                writeChallengeKey(tLVBuilder);
                writeCryptoAppIndex(tLVBuilder);
                str = tLVBuilder.encode();
            } else {
                str = "";
            }
            return str;
        }

        private void writeChallengeKey(TlvBuffer tlvBuffer) {
            String message = ((AuthRequest) this.message).getMessage();
            // The message here is the exchange secret set by applySignature, so the fixed length
            // of 10 applies to that secret.
            MessageEncoder3.this.checkChallengeKey(message);
            if (!CodecUtils.isEmptyString(message)) {
                tlvBuffer.writeField((byte) 26, message);
            }
        }

        private String buildBiometricInfo() {
            String str;
            // Only a level other than UNKNOWN produces content for tags 34 and 35; for UNKNOWN the
            // empty string makes writeBiometricInfo skip tag 56.
            if (((AuthRequest) this.message).getLevel() != RemoteBiometricProtectionType.UNKNOWN) {
                TlvBuffer tLVBuilder = new TlvBuffer();
                writeRemoteBiometricProtectionType(tLVBuilder);
                writeBiometricTypeProvider(tLVBuilder);
                str = tLVBuilder.encode();
            } else {
                str = "";
            }
            return str;
        }

        private void writeCryptoAppIndex(TlvBuffer tlvBuffer) {
            tlvBuffer.writeField((byte) 30, CommandBase.byteToText(((AuthRequest) this.message).getCryptoAppIndex().byteValue()));
        }

        private void writeRemoteBiometricProtectionType(TlvBuffer tlvBuffer) {
            tlvBuffer.writeField((byte) 34, CommandBase.byteToText(ProtocolCodes.toRemoteBiometricProtectionTypeCode(((AuthRequest) this.message).getLevel())));
        }

        private void writeBiometricTypeProvider(TlvBuffer tlvBuffer) {
            byte biometricTypeProviderCode = ProtocolCodes.toRemoteBiometricProtectionTypeProviderCode(((AuthRequest) this.message).getStatus());
            // A provider code of 0 is left out, and toRemoteBiometricProtectionTypeProviderCode
            // returns 0 for every non-null value.
            if (biometricTypeProviderCode != 0) {
                tlvBuffer.writeField((byte) 35, CommandBase.byteToText(biometricTypeProviderCode));
            }
        }

        private void writeLocalProtectionTypeProvider(TlvBuffer tlvBuffer) {
            byte b = ProtocolCodes.toLocalProtectionTypeProviderCode(((AuthRequest) this.message).getMode());
            // Code 0, which ProtocolCodes returns for unmapped providers, means tag 28 is omitted.
            if (b != 0) {
                tlvBuffer.writeField((byte) 28, CommandBase.byteToText(b));
            }
        }
    }

    /**
     * Dispatches on the message's runtime type. A message failing requireCommand throws first. A
     * message that is neither a RemoteAuthenticationResponse nor an AuthRequest gives null rather
     * than an exception.
     */
    @Override
    public String encode(PinpadInfo message) throws CodedException3 {
        Validator.requireCommand(message);
        if (message instanceof RemoteAuthenticationResponse) {
            return new AuthenticationResponseEncoder((RemoteAuthenticationResponse) message).encode();
        }
        if (message instanceof AuthRequest) {
            return new TransactionValidationRequestEncoder((AuthRequest) message).encode();
        }
        return null;
    }
}
