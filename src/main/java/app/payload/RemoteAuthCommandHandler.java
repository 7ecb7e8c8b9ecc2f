package app.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses pinpad command data into an authentication request or response, turning every failure
 * into a AuthException2.
 */
public class RemoteAuthCommandHandler extends PinpadCommand {
	public RemoteAuthCommandHandler(Transformer transformer) throws AuthException2 {
		super(verifyChannel(transformer));
	}

	private static AuthException2 createError(int code, StatusException status) {
		return new AuthException2(new CommandFailureException(code, status), status);
	}

	/**
	 * Runs before super(), so a missing decipherer fails construction with code 3.
	 */
	private static Transformer verifyChannel(Transformer transformer) throws AuthException2 {
		try {
			Validator.requireValue(transformer, ParameterName.SecureChannelDecipherer);
			return transformer;
		} catch (StatusException status) {
			throw createError(3, status);
		}
	}

	@Override
	public PinpadInfo lookup(String commandData) {
		try {
			return build(parseCommandCode(commandData));
		} catch (StatusException status) {
			handleCommandError(status);
		} catch (Exception exception) {
			// A AuthException2 caught here goes through handleProtocolError; any other exception
			// is wrapped with code 0.
			if (exception instanceof AuthException2) {
				handleProtocolError((AuthException2) exception);
			} else {
				handleException(exception);
			}
		}
		return null;
	}

	/**
	 * A missing command type maps to code 3 and a missing hash input to code 0; any other status
	 * is rethrown unchanged.
	 */
	private void handleCommandError(StatusException status) {
		if (status.matches(Nullness.Null, ParameterName.CommandType)) {
			throw sneakyThrow(createError(3, status));
		} else if (status.matches(Nullness.Null, ParameterName.DataToHash) || status.matches(Nullness.Null, ParameterName.HashToValidate)) {
			throw sneakyThrow(createError(0, status));
		}
		throw sneakyThrow(status);
	}

	private void handleProtocolError(AuthException2 error) {
		// Only code 3 is kept; every other AuthException2 is rewrapped as code 0.
		if (error.getError() != null && error.getError().getCode() == 3) {
			CommandFailureException commandFailure = new CommandFailureException(error.getError().getCode(), error.getCause());
			throw sneakyThrow(new AuthException2(commandFailure, error.getCause()));
		} else {
			handleException(error);
		}
	}

	private void handleException(Exception exception) {
		CommandFailureException commandFailure = new CommandFailureException(0, exception);
		throw sneakyThrow(new AuthException2(commandFailure, exception));
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * 9: authentication request, 10: authentication response. Other command codes yield null
	 * rather than an error.
	 */
	protected PinpadInfo build(byte commandCode) {
		switch (commandCode) {
			case 9:
				return buildRequest();
			case 10:
				return buildAuthResponse();
		}
		return null;
	}

	protected AuthRequest newRequest() {
		return new AuthRequest();
	}

	protected PinpadInfo buildRequest() {
		return new AuthRequestBuilder().build();
	}

	private PinpadInfo buildAuthResponse() {
		return new AuthResponseBuilder().build();
	}

	private abstract class ResponseBuilder extends ResponseParser {
		private ResponseBuilder() {
		}
	}

	private class AuthRequestBuilder extends ResponseBuilder {
		private AuthRequestBuilder() {
			super();
		}

		private AuthRequest.ExecutionBlock parseExecutionBlock(String code) {
			return AuthRequest.ExecutionBlock.fromCode(Byte.valueOf(CodecUtils.hexToByte(code, ParameterName.ExecutionBlock)));
		}

		/**
		 * Splits the value into 2-character codes; "0102" gives two blocks. At least one code is
		 * always read, and a trailing odd character is dropped.
		 */
		private List<AuthRequest.ExecutionBlock> splitOrderCodes(String value) {
			Validator.requireValidSession(value, ParameterName.ExecutionOrder);

			List<AuthRequest.ExecutionBlock> blocks = new ArrayList<>();

			do {
				String code = value.substring(0, 2);
				value = value.substring(2);
				blocks.add(parseExecutionBlock(code));
			} while (value.length() >= 2);

			return blocks;
		}

		private boolean bothEmpty(String first, String second) {
			return CodecUtils.isEmptyString(first) && CodecUtils.isEmptyString(second);
		}

		private void setSessionCounter() {
			((AuthRequest) session).setClientId(readUserId());
		}

		private void setDeviceInfo() {
			((AuthRequest) session).setAccountId(getDomain());
		}

		private void setSequenceNumberField() {
			((AuthRequest) session).setSessionToken(readSerialNumber());
		}

		private void setEncryptedRequestData() {
			String value = getParser().getMessageData();
			session.setSessionId(value);
		}

		private void setCommonFields() {
			setSessionCounter();
			setDeviceInfo();
			setSequenceNumberField();
			setEncryptedRequestData();
			applyReturnCode(session);
		}

		/**
		 * The encrypted field is stored as-is, then decrypted with the command's userId and parsed
		 * as TLV data to sign.
		 */
		private void setEncryptedDataToSign() {
			String value = getParser().getRequiredValue((byte) 22);
			Validator.requireValidSession(value, ParameterName.EncryptedDataToSign);
			((AuthRequest) session).setChallengeData(value);

			PinpadCommand command = RemoteAuthCommandHandler.this;
			String decrypted = command.decipherText(value, ParameterName.EncryptedDataToSign, command.userId);

			TlvParser tlv = new TlvParser(decrypted, ParameterName.DataToSign);
			parse(tlv);
			applyDataToDisplayHash(tlv);
		}

		private void applyDataToDisplayHash(TlvParser tlv) {
			String value = tlv.getRaw((byte) 63);
			if (value != null) {
				Validator.requireValidSession(value, ParameterName.DataToDisplayHash);
				((AuthRequest) session).setResponseData(value);
			}
		}

		private void setRequestParameters() {
			String value = getParser().getRequiredValue((byte) 19);
			TlvParser tlv = new TlvParser(value, ParameterName.SubCmdAuthRequestParameters);
			setDataToDisplay(tlv);
			setLocalProtection(tlv);
			setExecutionOrder(tlv);
		}

		private void setDataToDisplay(TlvParser tlv) {
			String value = tlv.getString((byte) 24, ParameterName.DataToDisplay);
			if (value != null) {
				Validator.requireNotEmpty(value, ParameterName.DataToDisplay);
				((AuthRequest) session).setNonce(value);
			}
		}

		/**
		 * Checks the hash only when at least one of nonce and response data is present.
		 */
		private void validateSignatures() {
			String nonce = ((AuthRequest) session).getNonce();
			String responseData = ((AuthRequest) session).getResponseData();
			if (bothEmpty(nonce, responseData)) {
				return;
			} else if (!HashCalculator.verify(nonce, responseData)) {
				throw new IllegalArgumentException(ValidationMessages.getHashMismatchText());
			}
		}

		private void setLocalProtection(TlvParser tlv) {
			String value = tlv.getRequiredValue((byte) 27);
			Validator.requireShortCode(value, ParameterName.LocalProtectionType);
			((AuthRequest) session).setAuthType(getParser().parseAuthMethod(value));
			String value1 = tlv.getRaw((byte) 28);
			if (value1 != null) {
				Validator.requireShortCode(value1, ParameterName.LocalProtectionTypeProvider);
				((AuthRequest) session).setMode(getParser().parseDeviceType(value1));
			}
		}

		private void setExecutionOrder(TlvParser tlv) {
			String value = tlv.getRaw((byte) 21);
			if (value != null) {
				((AuthRequest) session).setExecutionBlocks(splitOrderCodes(value));
			}
		}

		private void setObnezaRequest() {
			String value = getParser().getRaw((byte) 25);
			if (value != null) {
				TlvParser tlv = new TlvParser(value, ParameterName.SubCmdAuthRequestOBNEZAParameters);
				setChallengeKey(tlv);
				setCryptoAppIndex(tlv);
			}
		}

		private void setChallengeKey(TlvParser tlv) {
			String value = tlv.getRaw((byte) 26);
			if (value != null) {
				Validator.requireFixedLength(value, ParameterName.ChallengeKey, 10);
				((AuthRequest) session).setMessage(value);
			}
		}

		private void setCryptoAppIndex(TlvParser tlv) {
			Byte index = tlv.getByte((byte) 30, ParameterName.CryptoAppIndexData);
			// The crypto app index must be between 1 and 8 inclusive.
			if (index.byteValue() < 1 || index.byteValue() > 8) {
				throw new IllegalArgumentException(ValidationMessages.getInvalidCryptoAppIndexText());
			}
			((AuthRequest) session).setFlags(index);
		}

		private void setBiometricRequest() {
			String value = getParser().getRaw((byte) 56);
			if (value != null) {
				setRemoteBiometricProtection(new TlvParser(value, ParameterName.SubCmdAuthRequestBiometricParameters));
			}
		}

		private void setRemoteBiometricProtection(TlvParser tlv) {
			String value = tlv.getRequiredValue((byte) 34);
			Validator.requireShortCode(value, ParameterName.RemoteBiometricProtectionType);
			((AuthRequest) session).setStatus(getParser().parseAuthStatus(value));
			String value1 = tlv.getRaw((byte) 35);
			if (value1 != null) {
				Validator.requireShortCode(value1, ParameterName.RemoteBiometricProtectionTypeProvider);
				((AuthRequest) session).setLevel(getParser().parseRemoteProtectionType(value1));
			}
		}

		/**
		 * The order matters: the signature check needs the nonce from setRequestParameters and the
		 * display hash from setEncryptedDataToSign, both set earlier.
		 */
		protected PinpadInfo build() {
			AuthRequest request = (AuthRequest) (session = newRequest());
			applyFields(request);
			setCommonFields();
			setEncryptedDataToSign();
			sendResponse();
			setRequestParameters();
			validateSignatures();
			setObnezaRequest();
			setBiometricRequest();
			return session;
		}
	}

	private class AuthResponseBuilder extends ResponseBuilder {
		private AuthResponseBuilder() {
			super();
		}

		/**
		 * Used for both the outer parser and the response sub-TLV, so the inner return code
		 * overwrites the outer one.
		 */
		private void addReturnCode(TlvParser tlv) {
			session.setCode(tlv.getInt((byte) 2, ParameterName.ReturnCode));
		}

		private void setDeviceInfo() {
			((RemoteAuthenticationResponse) session).setSerialNumber(readSerialNumber());
		}

		private void setSequenceNumber() {
			((RemoteAuthenticationResponse) session).setSequenceNumber(readCommandCode(ParameterName.SequenceNumber));
		}

		private void setEncryptedData() {
			String value = getParser().getMessageData();
			session.setSessionId(value);
		}

		private void fillCommonFields() {
			setSessionData();
			setCounter();
			addReturnCode(getParser());
			setDeviceInfo();
			setSequenceNumber();
			setEncryptedData();
		}

		private void applyAuthResponse() {
			String value = getParser().getRequiredValue((byte) 31);
			TlvParser tlv = new TlvParser(value, ParameterName.SubCmdAuthResponseParameters);
			addReturnCode(tlv);
			setUserChoice(tlv);
		}

		private void setSessionData() {
			((RemoteAuthenticationResponse) session).setUserIdentifier(readUserId());
		}

		private void setUserChoice(TlvParser tlv) {
			byte acceptance = tlv.getByte((byte) 61, ParameterName.UserChoice);
			((RemoteAuthenticationResponse) session).setUserChoice(ByteCodeConverter.toAcceptance(acceptance));
		}

		private void setCounter() {
			((RemoteAuthenticationResponse) session).setDomain(getDomain());
		}

		private void applyObnezaResponse() {
			String value = getParser().getRaw((byte) 32);
			if (value != null) {
				TlvParser parser = new TlvParser(value, ParameterName.SubCmdAuthResponseOBNEZAParameters);
				applySignature(parser);
				applyChallengeKey(parser);
			}
		}

		private void applyChallengeKey(TlvParser tlv) {
			String value = tlv.getRaw((byte) 26);
			if (value != null) {
				Validator.requireFixedLength(value, ParameterName.ChallengeKey, 10);
				((RemoteAuthenticationResponse) session).setChallengeKey(value);
			}
		}

		private void applyBiometricResult() {
			String value = getParser().getRaw((byte) 38);
			if (value != null) {
				Validator.requireNotEmpty(value, ParameterName.BiometricModel);
				Validator.requireHex(value, ParameterName.BiometricModel);
				((RemoteAuthenticationResponse) session).setBiometricModel(value);
			}
		}

		private void applyCddcData() {
			String value = getParser().getOptionalString((byte) 17, ParameterName.CDDCData);
			Validator.requireText(value, ParameterName.CDDCData);
			((RemoteAuthenticationResponse) session).setCddcData(value);
		}

		/**
		 * applyAuthResponse must run before applyObnezaResponse, because applySignature reads
		 * the user choice it sets.
		 */
		protected PinpadInfo build() {
			RemoteAuthenticationResponse response = (RemoteAuthenticationResponse) (session = new RemoteAuthenticationResponse());
			applyFields(response);
			fillCommonFields();
			sendResponse();
			applyAuthResponse();
			applyObnezaResponse();
			applyBiometricResult();
			applyCddcData();
			return session;
		}

		private void applySignature(TlvParser tlv) {
			String value = tlv.getRaw((byte) 48);
			byte bodyCode = ProtocolCodes.toRequestStatusCode(((RemoteAuthenticationResponse) session).getUserChoice());

			// The signature may be missing only when the user choice does not map to code 1.
			if (value == null) {
				if (1 == bodyCode) {
					throw new IllegalArgumentException(ValidationMessages.getMissingSignatureText());
				}
			} else {
				Validator.requireNotEmpty(value, ParameterName.SignatureData);
				Validator.requireHex(value, ParameterName.SignatureData);
				// A present signature must be non-empty hex of at most 16 characters.
				Validator.requireMaxLength(value, 16, ValidationMessages.getInvalidSignatureLengthText());
				((RemoteAuthenticationResponse) session).setSignatureData(value);
			}
		}
	}
}
