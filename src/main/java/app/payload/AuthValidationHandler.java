package app.payload;

/**
 * Parses pinpad replies for command codes 16 and 27; any other code gives null so the caller can
 * try another handler.
 */
public class AuthValidationHandler extends PinpadCommand {
    /**
     * The channel is checked before the superclass sees it; a null channel fails with error code
     * 3.
     */
    public AuthValidationHandler(Transformer channel) throws AuthException2 {
        super(verifyChannel(channel));
    }

    private static AuthException2 createError(int code, StatusException e) {
        CodedException2 e_wrapper = new CodedException2(code, e);
        return new AuthException2(e_wrapper, e);
    }

    /**
     * Runs inside the super call, so it must be static and may not touch instance state.
     */
    private static Transformer verifyChannel(Transformer channel) throws AuthException2 {
        try {
            Validator.requireValue(channel, ParameterName.SecureChannelDecipherer);
        } catch (StatusException e) {
            throw createError(3, e);
        }
        return channel;
    }

    /**
     * Only a null command type becomes error code 3; any other status error is rethrown unchanged.
     */
    private void handleCodedError(StatusException e) {
        try {
            if (e.matches(Nullness.Null, ParameterName.CommandType)) {
                AuthException2 ex = createError(3, e);
                throw ex;
            } else throw e;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * An error already carrying code 3 is rebuilt with its cause and kept at 3; anything else is
     * wrapped with code 0.
     */
    private void handleWrappedError(AuthException2 e) {
        try {
            if ((e.getError() != null) && (e.getError().getCode() == 3)) {
                CodedException2 e_wrapper = new CodedException2(e.getError().getCode(), e.getCause());
                throw new AuthException2(e_wrapper, e.getCause());
            }
            handleException(e);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Always throws: the exception is wrapped with code 0 and rethrown unchecked.
     */
    private void handleException(Exception e) {
        try {
            CodedException2 wrapped_error = new CodedException2(0, e);
            throw new AuthException2(wrapped_error, e);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private PinpadInfo buildPrimaryReply() throws AuthException2 {
        return new SetupStep().build();
    }

    private PinpadInfo buildSecondaryReply() {
        return new ConfirmationStep().build();
    }

    @Override
    public PinpadInfo lookup(String rxMessage) {
        try {
            byte commandCode = parseCommandCode(rxMessage);
            switch (commandCode) {
                case 16:
                    return buildPrimaryReply();
                case 27:
                    return buildSecondaryReply();
                default:
                    return null;
            }
        } catch (StatusException e) {
            handleCodedError(e);
        } catch (AuthException2 e) {
            handleWrappedError(e);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private abstract class StepBase {
    }

    private class SetupStep extends StepBase {
        private ValidationRequest request;

        /**
         * Order matters: fields are read, the response is sent, and only then is the secondary
         * phase parsed.
         */
        protected PinpadInfo build() {
            request = new ValidationRequest();
            applyFields(request);
            populateFirst();
            sendResponse();
            runSecondaryPhase();
            return request;
        }

        private void populateFirst() {
            populateToken();
            populateDeviceId();
            populateChallenge();
            populateStatus();
            populateSessionId();
            applyReturnCode(request);
        }

        private void populateToken() {
            String buffer = readUserId();
            request.setToken(buffer);
        }

        private void populateDeviceId() {
            String buffer = getDomain();
            request.setDeviceId(buffer);
        }

        private void populateChallenge() {
            String challenge = readSerialNumber();
            request.setChallenge(challenge);
        }

        private void populateStatus() {
            final ParameterName param = ParameterName.SequenceNumberPassword;
            TlvMessage parser = getParser();
            // Tag 45 is a hex byte that must pass the byte check.
            Byte sequenceNumberPassword = parser.getByte((byte) 45, param);
            Validator.requireByte(sequenceNumberPassword, param);
            request.setStatus(sequenceNumberPassword);
        }

        private void populateSessionId() {
            String sessionId = getParser().getString((byte) 69);
            Validator.requireSessionId(sessionId);
            request.setSessionId(sessionId);
        }

        private void runSecondaryPhase() {
            setOtpField();
            setChallengeField();
            setCddcField();
        }

        private void setOtpField() {
            final ParameterName param = ParameterName.Otp;
            String otp = getParser().getString((byte) 49);
            Validator.requireNotEmpty(otp, param);
            Validator.requireHex(otp, param);
            // At most 16 hex characters, so for example "00FF" passes and a 17-character string
            // fails.
            Validator.requireMaxLength(otp, 16, param + StringTable3.getMaxLengthSuffix());
            request.setAppData(otp);
        }

        private void setChallengeField() {
            final ParameterName param = ParameterName.Challenge;
            // Tag 68 is optional; when it is absent the response field is simply left unset.
            String cddcData = getParser().getOptionalString((byte) 68);
            if (cddcData != null) {
                Validator.requireNotEmpty(cddcData, param);
                Validator.requireHex(cddcData, param);
                Validator.requireMaxLength(cddcData, 16, param + StringTable3.getMaxLengthSuffix());
                request.setResponse(cddcData);
            }
        }

        private void setCddcField() {
            final ParameterName param = ParameterName.CDDCData;
            String cddcData = getParser().readString((byte) 17, param);
            Validator.requireText(cddcData, param);
            request.setNonce(cddcData);
        }
    }

    private class ConfirmationStep extends StepBase {
        private AuthValidationResponse response;

        /**
         * Same order as the setup step, but the return code is applied after sending rather than
         * before.
         */
        protected PinpadInfo build() {
            response = new AuthValidationResponse();
            applyFields(response);
            populateFirst();
            sendResponse();
            storeResult();
            return response;
        }

        private void populateFirst() {
            setFieldOne();
            setFieldTwo();
            setFieldThree();
            setFieldFour();
        }

        private void setFieldOne() {
            String buffer = readUserId();
            response.setChallenge(buffer);
        }

        private void setFieldTwo() {
            String sessionKey = getDomain();
            response.setSessionKey(sessionKey);
        }

        private void setFieldThree() {
            String userData = readSerialNumber();
            response.setResponse(userData);
        }

        private void setFieldFour() {
            String sessionId = getParser().getString((byte) 69);
            Validator.requireSessionId(sessionId);
            response.setSessionId(sessionId);
        }

        private void storeResult() {
            applyReturnCode(response);
        }
    }
}
