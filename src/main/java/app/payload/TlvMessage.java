package app.payload;

/**
 * A whole orchestration command: its version byte, then its TLV fields. The header fields are
 * checked as it is built: command type (tag 1), component version (tag 3) and timestamp (tag 43).
 * decipherSecureFields opens the protected fields (tags 0x21, 0x35, 0x25) and adds them to the others.
 */
public class TlvMessage extends TlvParser {
    private byte commandByte;
    private Long timestamp;

    public TlvMessage(String command) {
        super(body(command), ParameterName.OCTLVParser);
        String type = Validator.requireValue(getRaw((byte) 1), ParameterName.CommandType);
        this.commandByte = CodecUtils.hexToByte(type, ParameterName.CommandType);
        Validator.requireVersion(getRaw((byte) 3));
        this.timestamp = Validator.parseLongStrict(getRaw((byte) 43), ParameterName.Timestamp);
    }

    private static String body(String command) {
        Validator.requireText(command, ParameterName.OrchestrationCommand);
        return command.substring(2);
    }

    public static byte getVersion(String command) {
        return CodecUtils.hexToByte(command.substring(0, 2), ParameterName.Version);
    }

    public byte getType() {
        return commandByte;
    }

    public byte getCommandByte() {
        return commandByte;
    }

    public MessageType getCommand() {
        return ByteCodeConverter.toMessageType(commandByte);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * The return code (tag 2) when the command carries it in clear, else -1 as in BaseMessage.
     */
    public int getCode() {
        return contains((byte) 2) ? getInt((byte) 2, ParameterName.ReturnCode) : -1;
    }

    public boolean hasTag(byte tag) {
        return contains(tag);
    }

    /** The command session identifier (tag 69). */
    public String getMessageData() {
        return getRequiredValue((byte) 69);
    }

    public String readValue(byte tag) {
        return getRequiredValue(tag);
    }

    public String getString(byte tag) {
        return getRequiredValue(tag);
    }

    public String getOptionalString(byte tag) {
        return getRaw(tag);
    }

    public String getShortString(byte tag) {
        return getRaw(tag);
    }

    public String readText(byte tag, ParameterName parameterName) {
        return getString(tag, parameterName);
    }

    public String readString(byte tag, ParameterName parameterName) {
        return getString(tag, parameterName);
    }

    public String findString(byte tag, ParameterName parameterName) {
        return getString(tag, parameterName);
    }

    public Byte readByte(byte tag, ParameterName parameterName) {
        return getByte(tag, parameterName);
    }

    public AuthMethod parseAuthMethod(String code) {
        return ByteCodeConverter.toAuthMethod(CodecUtils.hexToByte(code, ParameterName.LocalProtectionType));
    }

    public DeviceType parseDeviceType(String code) {
        return ByteCodeConverter.toDeviceType(CodecUtils.hexToByte(code, ParameterName.LocalProtectionTypeProvider));
    }

    public AuthStatus parseAuthStatus(String code) {
        return ByteCodeConverter.toAuthStatus(CodecUtils.hexToByte(code, ParameterName.RemoteBiometricProtectionType));
    }

    public RemoteBiometricProtectionType parseRemoteProtectionType(String code) {
        return ByteCodeConverter.toRemoteBiometricProtectionType(CodecUtils.hexToByte(code, ParameterName.RemoteBiometricProtectionTypeProvider));
    }

    /**
     * Opens the secure channel part of the command: the key set (tag 0x21) is deciphered with the
     * token, the signature (tag 0x35) is checked over the encrypted data (tag 0x25), and the fields
     * that data decrypts to join the command's own. A command without a key set is left as it is.
     */
    public void decipherSecureFields(Decipherer decipherer) {
        String params = getRaw((byte) 0x21);
        if (params == null) {
            return;
        }
        Validator.requireValue(decipherer, ParameterName.SecureUnpackager);
        final TlvParser keys = new TlvParser(
                decipherer.decipher(params, ParameterName.SecureChannelEncryptedAESEncryptionParams),
                ParameterName.EncryptionParams);
        SecureChannel channel = new SecureChannel(new CryptoConfig() {
            @Override
            public String getEncryptionKey() {
                return keys.getRaw((byte) 39);
            }

            @Override
            public String getInitialVector() {
                return keys.getRaw((byte) 40);
            }

            @Override
            public String getSignatureKey() {
                return keys.getRaw((byte) 41);
            }
        });
        String data = getRequiredValue((byte) 0x25);
        if (!channel.matches(getRequiredValue((byte) 0x35), data)) {
            throw new IllegalArgumentException(ParameterName.EncryptedDataSignature.toString());
        }
        getEntries().putAll(new TlvParser(channel.derive(data), ParameterName.DecipheredData).getEntries());
    }
}
