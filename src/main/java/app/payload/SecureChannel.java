/*
 * Encrypts, decrypts, signs and checks signatures on string data using the three hex keys of a
 * CryptoConfig. The constructor rejects a null config and checks every key for presence, hex form
 * and exact length before keeping it, so later calls decode the keys without rechecking them.
 * Every operation converts text to bytes with the charset name from StringTable3, runs
 * CryptoHelper, and returns hex or text.
 */
package app.payload;

class SecureChannel implements DataProcessor, CredentialChecker
{
	private CryptoConfig encrypt;

	SecureChannel(CryptoConfig encryptionKeys)
	{
		if (encryptionKeys == null)
		{
			throw new IllegalArgumentException(StringTable3.getTextX());
		}

		// Lengths count hex characters: 64 for the encryption and signature keys and 32 for the
		// initial vector, which decode to 32, 32 and 16 bytes.
		validate(encryptionKeys.getEncryptionKey(), ParameterName.EncryptionKey);
		requireValid(encryptionKeys.getEncryptionKey(), ParameterName.EncryptionKey);
		checkLength(encryptionKeys.getEncryptionKey(), 64, StringTable3.getTextY());

		validate(encryptionKeys.getInitialVector(), ParameterName.InitialVector);
		requireValid(encryptionKeys.getInitialVector(), ParameterName.InitialVector);
		checkLength(encryptionKeys.getInitialVector(), 32, StringTable3.getTextZ());

		validate(encryptionKeys.getSignatureKey(), ParameterName.SignatureKey);
		requireValid(encryptionKeys.getSignatureKey(), ParameterName.SignatureKey);
		checkLength(encryptionKeys.getSignatureKey(), 64, StringTable3.getTextLowerASecond());

		this.encrypt = encryptionKeys;
	}

	// -- Validation Helpers
	private void checkLength(final String val, int n, final String errMsg)
	{
		// val must be non-null; callers run validate first, since length() on null throws
		// NullPointerException.
		if (val.length() != n)
		{
			throw new IllegalArgumentException(errMsg);
		}
	}

	private void validate(final String val, ParameterName n)
	{
		Validator.requireText(val, n);
	}

	private void requireValid(final String val, ParameterName n)
	{
		// The exception message is only the parameter name.
		if (!CodecUtils.isHex(val, n))
		{
			throw new IllegalArgumentException(n.toString());
		}
	}

	// -- Public API

	@Override
	public String encryptData(String data)
	{
		// Plain text is accepted here and the output is hex. transform gets true here, while
		// derive passes false with the same key and IV.
		validate(data, ParameterName.DataToEncrypt);
		return CodecUtils.bytesToHex(
				CryptoHelper.transform(
						true,
						CodecUtils.hexToBytes(encrypt.getEncryptionKey(), ParameterName.EncryptionKey),
						CodecUtils.hexToBytes(encrypt.getInitialVector(), ParameterName.InitialVector),
						CodecUtils.stringToBytes(data, StringTable3.getTextLowerBSecond(), ParameterName.DataToEncrypt)));
	}

	@Override
	public boolean matches(String sig, String data)
	{
		validate(sig, ParameterName.SignatureToCheck);
		validate(data, ParameterName.DataToSign);
		requireValid(sig, ParameterName.SignatureToCheck);
		// The signature must be 64 hex characters. It is compared to bytesToHex of the computed
		// checksum with String.equals, so its letter case must match that output exactly.
		checkLength(sig, 64, StringTable3.getTextLowerCSecond());
		byte[] key = CodecUtils.hexToBytes(encrypt.getSignatureKey(), ParameterName.SignatureKey);
		String computed = CodecUtils.bytesToHex(CryptoHelper.computeChecksum(CodecUtils.stringToBytes(data, StringTable3.getTextLowerBSecond(), ParameterName.DataToSign), key));
		return computed.equals(sig);
	}

	@Override
	public String signData(String data)
	{
		// data is text, so only presence is checked, not hex form.
		validate(data, ParameterName.DataToSign);
		byte[] key = CodecUtils.hexToBytes(encrypt.getSignatureKey(), ParameterName.SignatureKey);
		byte[] result = CryptoHelper.computeChecksum(CodecUtils.stringToBytes(data, StringTable3.getTextLowerBSecond(), ParameterName.DataToSign), key);
		return CodecUtils.bytesToHex(result);
	}

	@Override
	public String derive(String input)
	{
		validate(input, ParameterName.DataToDecrypt);
		// Input must be hex, but unlike signatures its length is not checked.
		requireValid(input, ParameterName.DataToDecrypt);

		byte[] k1 = CodecUtils.hexToBytes(encrypt.getEncryptionKey(), ParameterName.EncryptionKey);
		byte[] iv = CodecUtils.hexToBytes(encrypt.getInitialVector(), ParameterName.InitialVector);
		byte[] bytes = CodecUtils.hexToBytes(input, ParameterName.EncryptedData);

		byte[] raw = CryptoHelper.transform(false, k1, iv, bytes);
		return CodecUtils.bytesToString(raw, StringTable3.getTextLowerBSecond(), ParameterName.DataToDecrypt);
	}
}
