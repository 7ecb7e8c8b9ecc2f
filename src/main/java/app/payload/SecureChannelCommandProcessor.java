package app.payload;

import lombok.SneakyThrows;

/**
 * Checks the cipherer and credentials once at construction, then resolves every non-null value
 * through the cipher.
 */
class SecureChannelCommandProcessor implements StringTransform {

	private ValueResolver cipher;
	private Credentials credentials;

	SecureChannelCommandProcessor(ValueResolver cipherer, Credentials credentials) {
		Validator.requireValue(cipherer, ParameterName.SecureChannelCipherer);
		this.cipher = cipherer;
		this.validateCredentials(credentials);
		this.credentials = credentials;
	}

	private void validateCredentials(Credentials credentials) {
		Validator.requireValue(credentials, ParameterName.SecureChannelUserCredentials);
		this.validateUserId(credentials);
		this.validateOptionalString(credentials);
		this.validateSequenceNumber(credentials);
	}

	private void validateUserId(Credentials credentials) {
		Validator.requireValue(credentials.getName(), ParameterName.UserIdentifier);
	}

	/**
	 * The password is optional. It is checked as a serial only when it is present.
	 */
	private void validateOptionalString(Credentials credentials) {
		String serial = credentials.getPassword();
		if (serial != null) {
			Validator.validateSerial(serial);
		}
	}

	/**
	 * The flag is optional. It is range-checked as a byte only when it is present.
	 */
	private void validateSequenceNumber(Credentials credentials) {
		Byte aByte = credentials.getFlag();
		if (aByte != null) {
			Validator.requireByte(aByte, ParameterName.SequenceNumber);
		}
	}

	@Override
	@SneakyThrows
	public String transform(String value, ParameterName parameterName) {
		Validator.requireValue(value, parameterName);

		try {
			return this.cipher.resolve(value, this.credentials);
		} catch (ProcessingException e) {
			throw new CodedException3(1, e, e.getMessage());
		}
	}
}
