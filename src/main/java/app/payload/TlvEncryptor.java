/*
 * Builds a versioned TLV message. Plain fields go to a primary TlvBuffer, and fields added with
 * addSecondaryField go to a secondary buffer that serialize encrypts. serialize writes the version
 * byte in hex, encrypts any secondary fields, then appends the primary buffer. By then the primary
 * buffer also holds the wrapped key parameters (0x21), the signature (0x35) and the ciphertext
 * (0x25).
 */
package app.payload;

public class TlvEncryptor implements FieldWriter {

    protected byte version;
    private TlvBuffer primaryTlv = new TlvBuffer();
    /**
     * The key parameters and the cipher built from them are created on the first encryption and
     * reused by later serialize calls.
     */
    private CryptoConfig keyParams;
    private DataProcessor cipher;
    private TlvBuffer secondaryTlv = new TlvBuffer();

    public TlvEncryptor(byte version) {
        keyParams = null;
        cipher = null;
        setVersionByte(version);
    }

    private TlvBuffer buildParamsTlv(CryptoConfig p) {
        TlvBuffer params = new TlvBuffer();
        // Tags 39, 40 and 41 (0x27 to 0x29) hold the encryption key, initial vector and signature
        // key, in that order.
        params.writeField((byte) 39, p.getEncryptionKey());
        params.writeField((byte) 40, p.getInitialVector());
        params.writeField((byte) 41, p.getSignatureKey());
        return params;
    }

    private String encodeBody() {
        return this.primaryTlv.encode();
    }

    static String encodeTag(byte tag) {
        return encodeByte(tag);
    }

    /**
     * For example, 12 becomes the text "12" and then its bytes in hex, "3132".
     */
    static String encodeInt(int value, ParameterName parameterName) {
        return encodeString(String.valueOf(value), parameterName);
    }

    /**
     * Returns the decimal text itself, so 5 gives "5"; a null value fails requireValue first.
     */
    static String encodeLong(Long value, ParameterName parameterName) {
        Validator.requireValue(value, parameterName);
        return value.toString();
    }

    static String encodeString(String value, ParameterName parameterName) {
        Validator.requireValue(value, parameterName);

        // An empty string is returned as is, without hex encoding.
        if (value.isEmpty()) {
            return value;
        }
        return encodeText(value);
    }

    private void addEncryptedData(String encryptedData) {
        Validator.requireValidSession(encryptedData, ParameterName.EncryptedData);
        byte tag = (byte) 0x25;
        addField(tag, encryptedData);
    }

    private String encodeVersion() {
        return encodeByte(this.version);
    }

    private void addSignature(String signature) {
        Validator.requireValidSession(signature, ParameterName.EncryptedDataSignature);
        byte tag = (byte) 0x35;
        addField(tag, signature);
    }

    private void setVersionByte(byte version) {
        // Any version other than 1 throws IllegalArgumentException, so the constructor fails for
        // it.
        if (version != 1) {
            throw new IllegalArgumentException(StringTable3.invalidVersion());
        }

        this.version = version;
    }

    private void encryptPayload(StringTransform ciphererImplementation) {
        // With no secondary fields it returns without touching the primary buffer, and the
        // transform is not required.
        if (this.secondaryTlv == null || this.secondaryTlv.isEmpty()) {
            return;
        }

        Validator.requireValue(ciphererImplementation, ParameterName.SecureChannelCiphererInternal);

        if (this.keyParams == null || this.cipher == null) {
            this.keyParams = ComponentFactory.createDefault();
            this.cipher = ComponentFactory.createAdapter(this.keyParams);
        }

        // The payload and the params are encoded separately. The caller's transform wraps the
        // params, the cipher encrypts the payload, and the signature covers the ciphertext.
        String encodedPayload = this.secondaryTlv.encode();

        TlvBuffer params = buildParamsTlv(this.keyParams);

        String encodedParams = params.encode();

        String wrappedParams = ciphererImplementation.transform(encodedParams, ParameterName.AESEncryptionParamsTLV);

        String encrypted = this.cipher.encryptData(encodedPayload);
        String signature = this.cipher.signData(encrypted);

        // Added in this order after any fields written earlier; a second serialize replaces their
        // values in place.
        addEncryptionParams(wrappedParams);
        addSignature(signature);
        addEncryptedData(encrypted);
    }

    private static String encodeByte(byte value) {
        byte[] buffer = new byte[]{value};
        return CodecUtils.bytesToHex(buffer);
    }

    void addField(byte tag, String value) {
        this.primaryTlv.writeField(tag, value);
    }

    private void addEncryptionParams(String encryptionParams) {
        Validator.requireValidSession(encryptionParams, ParameterName.EncryptedEncryptionParams);
        byte tag = (byte) 0x21;
        addField(tag, encryptionParams);
    }

    private static String encodeText(String value) {
        // getBytes uses the platform default charset.
        byte[] buffer = value.getBytes();
        return CodecUtils.bytesToHex(buffer);
    }

    /**
     * Call it after all fields are written. Secondary fields added afterwards are only encrypted
     * on the next call, which also re-encrypts the earlier ones.
     */
    String serialize(StringTransform ciphererImplementation) {

        String message = encodeVersion();
        encryptPayload(ciphererImplementation); // build encrypted payload and add to primaryTlv
        String body = encodeBody();
        return message + body;
    }

    @Override
    public void writeField(byte tag, String value) {
        this.primaryTlv.writeField(tag, value);
    }

    void addSecondaryField(byte tag, String value) {
        this.secondaryTlv.writeField(tag, value);
    }
}
