package app.payload;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Base for command encoders. Holds the command type, channel and the identity fields (serial
 * number, domain, device id, key version) that go into every credentials object built here.
 */
public abstract class CommandBase
        implements CommandEncoder {

    protected MessageType commandType;
    protected ValueResolver channel;
    protected String serialNumber;

    protected String domain, deviceId;
    protected Byte keyVersion;
    private RequestFactory settings;

    /**
     * Returns the bytes as hexadecimal text, two characters per byte, so [0x0A, 0xFF] gives "0aff"
     * or "0AFF" depending on CodecUtils. A null list is rethrown through throwWrapped with code 0;
     * an empty list gives "".
     */
    protected static String bytesToText(List<Byte> bytes, ParameterName parameter) {
        try {
            Validator.requireValue(bytes, parameter);
        } catch (StatusException exception) {
            // throwWrapped always throws, so the return below is never reached and only satisfies
            // the compiler.
            throwWrapped(0, exception);
            return null;
        }
        String text = "";
        for (byte b : bytes) { text += byteToText(b);}
        return text;
    }

    //Encodes byte in its hexadecimal representation
    protected static String byteToText(byte inputByte) { return CodecUtils.bytesToHex(new byte[]{inputByte});
    }

    /**
     * Only flags value 1 yields a code (the key type as hex). Every other flags value gives "",
     * which is still written as field 1 by buildMessage.
     */
    protected static String extractCode(PinpadInfo command){
        Validator.requireCommand(command);
        String code = "";
        switch (command.getFlags()){
            case 1:
                code = extractValue(command);
                break;
            default:
                break;
        }
        return code;
    }

    private static String extractValue(PinpadInfo command) {
        return typeToText(command.getKeyType());
    }

    public CommandBase(ValueResolver channel, RequestFactory settings){
        this.channel = channel;
        this.settings = settings;
    }

    @SneakyThrows
    protected static void throwWrapped(int errorCode, Exception ex) {
        throw new CodedException3(errorCode, ex);
    }

    /**
     * Builds a fresh session from the current identity fields and command type on each call. A
     * null session is reported against the internal signer slot.
     */
    protected SessionCredentialsFactory.SessionCredentials exchange(String clientMessage, ParameterName parameter) throws CodedException3 {
        SessionCredentialsFactory session = buildSession();
        Validator.requireValue(session, ParameterName.SecureChannelMessageToSignGeneratorInternal);
        return session.createSession(clientMessage, parameter);
    }

    protected String sendMessage(TlvEncryptor payload){
        try {
            Validator.requireValue(payload, ParameterName.OCTLVGenerator);
            // Messages are serialized without a secure channel unless both channel and
            // serialNumber are set.
            return payload.serialize(channel != null && serialNumber != null ? buildCredentials() : null);
        } catch (StatusException cryptoException) {
            // Only null-payload or null-cipher failures are wrapped with code 0. Any other
            // StatusException is rethrown unchanged.
            if(cryptoException.matches(Nullness.Null, ParameterName.SecureChannelCiphererInternal) || cryptoException.matches(Nullness.Null, ParameterName.OCTLVGenerator)){
                throwWrapped(0, cryptoException);
                return null;
            }else {
                throw cryptoException;
            }
        }
    }

    private StringTransform buildCredentials() {
        Credentials credentials = new Credentials(serialNumber, domain, deviceId, keyVersion);
        return SecureChannelFactory.createSecureChannel(channel, credentials);
    }

    private SessionCredentialsFactory buildSession() {
        Credentials sessionCredentials = new Credentials(serialNumber, domain, deviceId, keyVersion);
        RequestFactory factory = settings;
        return ProcessorFactory.create(factory, sessionCredentials, commandType);
    }

    /**
     * Field order is tag 3, then 43 (expiry), then 1 (code), then optional 69 (label). Tag 69 is
     * omitted entirely when the label is null.
     */
    protected TlvEncryptor buildMessage(PinpadInfo notification){
        try {
            Validator.requireCommand(notification);
            TlvEncryptor message = new TlvEncryptor(notification.getFlags());
            message.writeField((byte) 3, "424020000");
            message.writeField((byte) 43, TlvEncryptor.encodeLong(notification.getExpiry(), ParameterName.Timestamp));
            message.writeField((byte) 1, CommandBase.extractCode(notification));

            String label = notification.getLabel();
            if(label != null) {
                message.writeField((byte) 69, label);
            }
            return message;
        } catch (StatusException exception) {
            // Null failures for these four slots become CodedException3 with code 0. Other status
            // errors propagate as they are.
            if(exception.matches(Nullness.Null, ParameterName.OrchestrationCommand) || exception.matches(Nullness.Null, ParameterName.ComponentVersion) || exception.matches(Nullness.Null, ParameterName.CommandType) || exception.matches(Nullness.Null, ParameterName.Timestamp)){
                throwWrapped(0, exception);
                return null;
            }else{
                throw exception;
            }
        }
    }

    private static String typeToText(MessageType commandType) {
        Validator.requireValue(commandType, ParameterName.CommandType);
        return byteToText(ProtocolCodes.toMessageTypeCode(commandType));
    }
}
