package app.payload;

/**
 * Builds one message of an activation exchange from parsed input, picking the step by the numeric
 * command code.
 */
public class ExchangeFactory extends PinpadCommand {
    public ExchangeFactory(Transformer parser) {
        super(parser);
    }

    private PinpadInfo buildServerKeyStep() {
        return new ServerKeyStep().build();
    }

    private PinpadInfo buildServerEvidenceStep() {
        return new ServerEvidenceStep().build();
    }

    private PinpadInfo buildInstanceActivationStep() {
        return new InstanceActivationStep().build();
    }

    private PinpadInfo buildSignatureStep() {
        return new SignatureStep().build();
    }

    private PinpadInfo buildSequenceNumberStep() {
        return new SequenceNumberStep().build();
    }

    private PinpadInfo buildClientKeyStep() {
        return new ClientKeyStep().build();
    }

    private PinpadInfo buildClientEvidenceStep() {
        return new ClientEvidenceStep().build();
    }

    private PinpadInfo buildDeviceRegistrationStep() {
        return new DeviceRegistrationStep().build();
    }

    /**
     * Maps command codes 1 to 8 to a step builder; any other code yields null. Failures never
     * return normally: every error path throws, so the trailing return null only satisfies the
     * compiler.
     */
    @Override
    public PinpadInfo lookup(String text) {
        try {
            // parseCommandCode may throw; the catch below converts that and any validation failure
            // from the step builders.
            switch (parseCommandCode(text)) {
                case 1:
                    return buildClientKeyStep();
                case 2:
                    return buildServerKeyStep();
                case 3:
                    return buildClientEvidenceStep();
                case 4:
                    return buildServerEvidenceStep();
                case 5:
                    return buildDeviceRegistrationStep();
                case 6:
                    return buildInstanceActivationStep();
                case 7:
                    return buildSignatureStep();
                case 8:
                    return buildSequenceNumberStep();
                default:
                    return null;
            }
        } catch (Exception e) {
            // AuthException2 can arrive here undeclared
            if (e instanceof AuthException2) {
                // Protocol errors keep their own code only when it is 3; every other code is
                // rewrapped with code 0.
                handleProtocolError((AuthException2) e);
            } else {
                handleError(e);
            }
            return null;
        }
    }

    /**
     * Rethrows an AuthException2 whose error code is 3 with that code preserved, otherwise
     * delegates to handleError, which reports code 0.
     */
    private void handleProtocolError(AuthException2 authException2) {
        // getError() may be null, so the null check must come before reading the code.
        if (authException2.getError() != null && authException2.getError().getCode() == 3) {
            throw sneakyThrow(new AuthException2(new ErrorDetailException(authException2.getError().getCode(), authException2.getCause()), authException2.getCause()));
        }
        handleError(authException2);
    }

    /**
     * Always throws; the wrapper carries code 0 and the original exception as cause.
     */
    private void handleError(Exception exception) {
        throw sneakyThrow(new AuthException2(new ErrorDetailException(0, exception), exception));
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates unchanged
        // and the declared RuntimeException return is never produced.
        throw (T) thrown;
    }

    /**
     * Builds the command for code 1: registration id, device identifier and the client ephemeral
     * public key.
     */
    private class ClientKeyStep extends StepBase {
        private ActivationStep1Command message;

        private void addClientEphemeralKey() {
            String value = getParser().readValue((byte) 4);
            ParameterName clientEphemeralPublicKey = ParameterName.ClientEphemeralPublicKey;
            Validator.requireText(value, clientEphemeralPublicKey);
            Validator.requireHex(value, clientEphemeralPublicKey);
            // The key must be non-empty hex text of at most 512 characters.
            Validator.requireMaxLength(value, 512, clientEphemeralPublicKey + StringTable3.keyLengthSuffix());
            message.setChallenge(value);
        }

        private void addDeviceIdentifier() {
            message.setActivationCode(getDomain());
        }

        private void addRegistrationId() {
            message.setSessionId5(readUserId());
        }

        /**
         * applyFields and applyReturnCode run before the fields are filled; SequenceNumberStep is the one
         * step that reads the return code afterwards.
         */
        protected PinpadInfo build() {
            message = new ActivationStep1Command();
            applyFields(this.message);
            applyReturnCode(this.message);

            addRegistrationId();
            addDeviceIdentifier();
            addClientEphemeralKey();
            return this.message;
        }
    }


    /**
     * Builds the request for code 3; the client evidence must be exactly 64 characters.
     */
    private class ClientEvidenceStep extends StepBase {
        private ActivationStep2Request message;

        private void addClientEvidence() {
            String value = getParser().readValue((byte) 7);
            Validator.requireFixedLength(value, ParameterName.ClientEvidenceMessage, 64);
            message.setClientEvidence(value);
        }

        private void addDeviceIdentifier() {
            message.setDomain(getDomain());
        }

        private void addNoPasswordIdentifier() {
            message.setNoPasswordIdentifier(getNoPasswordIdentifier());
        }

        private void addPasswordIdentifier() {
            message.setPasswordIdentifier(getPasswordIdentifier());
        }

        private void addRegistrationId() {
            message.setUserId(readUserId());
        }

        protected PinpadInfo build() {
            message = new ActivationStep2Request();
            applyFields(this.message);
            applyReturnCode(this.message);

            addPasswordIdentifier();
            addNoPasswordIdentifier();
            addRegistrationId();
            addDeviceIdentifier();
            addClientEvidence();
            return this.message;
        }
    }

    /**
     * Builds the request for code 5; the device code is hex and at most 26 characters.
     */
    private class DeviceRegistrationStep extends StepBase {
        private ActivationStep3Request message;

        private void addDeviceCode() {
            ParameterName deviceCode = ParameterName.DeviceCode;
            String value = getParser().readValue((byte) 12);
            Validator.requireNotEmpty(value, deviceCode);
            Validator.requireHex(value, deviceCode);
            Validator.requireMaxLength(value, 26, deviceCode + StringTable3.deviceCodeLengthSuffix());
            message.setPublicKey(value);
        }

        private void addDeviceIdentifier() {
            message.setDeviceName(getDomain());
        }

        private void addNoPasswordRegistration() {
            ParameterName registrationIdentifierNoPassword = ParameterName.RegistrationIdentifierNoPassword;
            String value = getParser().readText((byte) 65, registrationIdentifierNoPassword);
            Validator.requireText(value, registrationIdentifierNoPassword);
            message.setSerialNumber(value);
        }

        private void addPasswordRegistration() {
            ParameterName registrationIdentifierPassword = ParameterName.RegistrationIdentifierPassword;
            String value = getParser().readText((byte) 66, registrationIdentifierPassword);
            Validator.requireText(value, registrationIdentifierPassword);
            message.setActivationCode(value);
        }

        private void addRegistrationId() {
            message.setSessionId(readUserId());
        }

        /**
         * Identifiers are read in this order, so a missing earlier field fails before later ones
         * are parsed.
         */
        protected PinpadInfo build() {
            message = new ActivationStep3Request();
            applyFields(this.message);
            applyReturnCode(this.message);

            addRegistrationId();
            addDeviceIdentifier();
            addPasswordRegistration();
            addNoPasswordRegistration();
            addDeviceCode();
            return this.message;
        }
    }

    /**
     * Builds the message for code 6 from two session-validated values, without password then with
     * password.
     */
    private class InstanceActivationStep extends StepBase {
        private ActivationStep3Message message;


        private void addInstanceActivation() {
            ParameterName instanceActivationMessageNoPassword = ParameterName.InstanceActivationMessageNoPassword;
            String value = getParser().readValue((byte) 13);
            Validator.requireValidSession(value, instanceActivationMessageNoPassword);
            message.setChallenge(value);
        }

        private void addInstanceActivationPassword() {
            ParameterName instanceActivationMessagePassword = ParameterName.InstanceActivationMessagePassword;
            String value = getParser().readValue((byte) 14);
            Validator.requireValidSession(value, instanceActivationMessagePassword);
            message.setToken(value);
        }

        protected PinpadInfo build() {
            message = new ActivationStep3Message();
            applyFields(this.message);
            applyReturnCode(this.message);

            addInstanceActivation();
            addInstanceActivationPassword();
            return this.message;
        }
    }

    /**
     * Builds the response for code 8. The sequence number is stored in the shared commandCode
     * field before sendResponse opens the protected fields.
     */
    class SequenceNumberStep extends StepBase {
        private ActivationResponse message;

        private void addDeviceCode() {
            message.setMessage(readSerialNumber());
        }

        private void addDeviceIdentifier() {
            message.setToken(getDomain());
        }

        private void addRegistrationId() {
            message.setCode(readUserId());
        }

        private void addSequenceNumber() {
            ParameterName sequenceNumberNoPassword = ParameterName.SequenceNumberNoPassword;
            // Writes the outer commandCode field; sendResponse relies on it being set here.
            commandCode = getParser().readByte((byte) 44, sequenceNumberNoPassword);
            Validator.requireByte(commandCode, sequenceNumberNoPassword);
            message.setStatus(commandCode);
        }

        /**
         * applyReturnCode runs last here, after sendResponse, unlike the other steps.
         */
        protected PinpadInfo build() {
            this.message = new ActivationResponse();
            applyFields(this.message);

            addRegistrationId();
            addDeviceIdentifier();
            addDeviceCode();
            addSequenceNumber();
            sendResponse();
            applyReturnCode(this.message);

            return this.message;
        }
    }

    /**
     * Builds the request for code 7: identifiers, two hex signatures of at most 16 characters,
     * both sequence numbers and CDDC data.
     */
    private class SignatureStep extends StepBase {
        private ActivationRequest message;

        private void addDeviceCode() {
            message.setSignature(readSerialNumber());
        }

        private void addDeviceIdentifier() {
            message.setSerialNumber(getDomain());
        }

        private void addNoPasswordIdentifier() {
            message.setPublicKey(getNoPasswordIdentifier());
        }

        private void addPasswordIdentifier() {
            message.setDeviceId(getPasswordIdentifier());
        }

        private void addRegistrationId() {
            message.setActivationCode(readUserId());
        }

        private void addSequenceNumberNoPassword() {
            ParameterName sequenceNumberNoPassword = ParameterName.SequenceNumberNoPassword;
            commandCode = getParser().readByte((byte) 44, sequenceNumberNoPassword);
            Validator.requireByte(commandCode, sequenceNumberNoPassword);
            message.setStepNumber(commandCode);
        }

        private void addSequenceNumberPassword() {
            ParameterName sequenceNumberPassword = ParameterName.SequenceNumberPassword;
            Byte value = getParser().readByte((byte) 45, sequenceNumberPassword);
            Validator.requireByte(value, sequenceNumberPassword);
            message.setKeyIndex(value);
        }

        private void addSignaturePassword() {
            ParameterName signaturePassword = ParameterName.SignaturePassword;
            String value = getParser().readValue((byte) 16);
            Validator.requireNotEmpty(value, signaturePassword);
            Validator.requireHex(value, signaturePassword);
            Validator.requireMaxLength(value, 16, signaturePassword + StringTable3.signatureLengthSuffix());
            message.setResponse(value);
        }

        private void addSignatureNoPassword() {
            ParameterName signatureNoPassword = ParameterName.SignatureNoPassword;
            String value = getParser().readValue((byte) 15);
            Validator.requireNotEmpty(value, signatureNoPassword);
            Validator.requireHex(value, signatureNoPassword);
            Validator.requireMaxLength(value, 16, signatureNoPassword + StringTable3.signatureLengthSuffix());
            message.setChallenge(value);
        }

        private void addCddcData() {
            ParameterName cddcData = ParameterName.CDDCData;
            String value = getParser().readText((byte) 17, cddcData);
            Validator.requireText(value, cddcData);
            message.setSessionToken(value);
        }

        protected PinpadInfo build() {
            message = new ActivationRequest();
            applyFields(this.message);
            applyReturnCode(this.message);

            addRegistrationId();
            addDeviceIdentifier();
            addPasswordIdentifier();
            addNoPasswordIdentifier();
            addSignatureNoPassword();
            addSignaturePassword();
            addDeviceCode();
            addSequenceNumberNoPassword();
            // Must follow addSequenceNumberNoPassword, which sets commandCode; the password
            // sequence number does not change it.
            sendResponse();
            addSequenceNumberPassword();
            addCddcData();
            return this.message;
        }
    }

    /**
     * Builds the response for code 4: server evidence and MAC of 64 characters, an encryption
     * counter of 16.
     */
    private class ServerEvidenceStep extends StepBase {
        private ActivationStep2Response message;

        private void addActivationMessage() {
            ParameterName encryptedLicenseActivationMessage = ParameterName.EncryptedLicenseActivationMessage;
            String value = getParser().readValue((byte) 9);
            Validator.requireValidSession(value, encryptedLicenseActivationMessage);
            message.setSerialNumber(value);
        }

        private void addEncryptionCounter() {
            ParameterName encryptionCounter = ParameterName.EncryptionCounter;
            String value = getParser().readValue((byte) 10);
            Validator.requireFixedLength(value, encryptionCounter, 16);
            message.setSignature(value);
        }

        private void addMac() {
            ParameterName mac = ParameterName.MAC;
            String value = getParser().readValue((byte) 11);
            Validator.requireFixedLength(value, mac, 64);
            message.setChallenge(value);
        }

        private void addServerEvidence() {
            String value = getParser().readValue((byte) 8);
            Validator.requireFixedLength(value, ParameterName.ServerEvidenceMessage, 64);
            message.setActivationKey(value);
        }

        protected PinpadInfo build() {
            message = new ActivationStep2Response();
            applyFields(this.message);
            applyReturnCode(this.message);

            addServerEvidence();
            addActivationMessage();
            addEncryptionCounter();
            addMac();
            return this.message;
        }
    }

    /**
     * Builds the response for code 2; the salt must be exactly 32 characters and the server key at
     * most 512 hex characters.
     */
    private class ServerKeyStep extends StepBase {
        private ActivationStep1Response message;

        private void addNoPasswordIdentifier() {
            message.setDeviceId(getNoPasswordIdentifier());
        }

        private void addPasswordIdentifier() {
            message.setActivationCode(getPasswordIdentifier());
        }

        private void addRegistrationId() {
            message.setSerial(readUserId());
        }

        private void addSalt() {
            String value = getParser().readValue((byte) 6);
            Validator.requireFixedLength(value, ParameterName.Salt, 32);
            message.setNonce(value);
        }

        private void addServerDeviceKey() {
            message.setChallenge(getDomain());
        }

        private void addServerEphemeralKey() {
            String value = getParser().readValue((byte) 5);
            ParameterName serverEphemeralPublicKey = ParameterName.ServerEphemeralPublicKey;
            Validator.requireText(value, serverEphemeralPublicKey);
            Validator.requireHex(value, serverEphemeralPublicKey);
            Validator.requireMaxLength(value, 512, serverEphemeralPublicKey + StringTable3.keyLengthSuffix());
            message.setPublicKey(value);
        }

        protected PinpadInfo build() {
            message = new ActivationStep1Response();
            applyFields(this.message);
            applyReturnCode(this.message);

            addRegistrationId();
            addServerDeviceKey();
            addPasswordIdentifier();
            addNoPasswordIdentifier();
            addServerEphemeralKey();
            addSalt();
            return this.message;
        }
    }

    /**
     * Shared reads of the password and no-password registration identifiers, tags 66 and 65, both
     * required as text.
     */
    private abstract class StepBase {
        private StepBase() {
        }

        protected String getPasswordIdentifier() {
            ParameterName registrationIdentifierPassword = ParameterName.RegistrationIdentifierPassword;
            String value = getParser().readText((byte) 66, registrationIdentifierPassword);
            Validator.requireText(value, registrationIdentifierPassword);
            return value;
        }

        protected String getNoPasswordIdentifier() {
            ParameterName registrationIdentifierNoPassword = ParameterName.RegistrationIdentifierNoPassword;
            String value = getParser().readText((byte) 65, registrationIdentifierNoPassword);
            Validator.requireText(value, registrationIdentifierNoPassword);
            return value;
        }
    }
}
