package app.payload;

import lombok.SneakyThrows;

/**
 * Base PINPAD command holder that parses TLV payload and performs initial
 * validation of the wrapped data.
 */
public abstract class PinpadCommand implements MessageLookup {

    protected String userId, serialNumber;

    /**
     * Transformer used to decipher fields and to build secure responses.
     */
    private Transformer decipherer;

    protected PinpadCommand(Transformer decipherer) {
        this.decipherer = decipherer;
    }
    protected Byte commandCode;
    private TlvMessage parser;
    /**
     * Parses the incoming payload and extracts the command type.
     *
     * @param packet TLV packet
     * @return command type
     */
    protected byte parseCommandCode(String packet) {
        try {
            parser=new TlvMessage(packet);
        } catch (StatusException e) {
            // A null command maps to code 3 and a null command type to code 0; other failures
            // propagate unchanged.
            if(e.matches(Nullness.Null,ParameterName.OrchestrationCommand)){
                failWith(3,e);
            } else if(e.matches(Nullness.Null,ParameterName.CommandType)){
                failWith(0,e);
            }
            else
                throw e;
        }
        return parser.getType();
    }
    protected TlvMessage getParser() {
        try {
            Validator.requireValue(parser, ParameterName.OCTLVParser);
        } catch (StatusException ex){
            failWith(3, ex);
        }
        return parser;
    }
    protected Byte readCommandCode(ParameterName expected) {
        // Tag 47; a missing value fails through requireValue.
        commandCode= getParser().getByte((byte) 47, expected);
        Validator.requireValue(commandCode, expected);
        return commandCode;

    }
    @SneakyThrows
    protected String decipherText(String txt, ParameterName parameterName, String uid) {

            try {
                Validator.requireValue(txt, parameterName);
                Validator.requireValue(uid, ParameterName.UserIdentifier);
                Validator.requireValue(this.decipherer, ParameterName.SecureChannelDecipherer);
            } catch (StatusException ex) {
                failWith(3, ex);
            }
            // An empty text is returned as is, without deciphering. domain, serialNumber and
            // commandCode must already have been read, or nulls go into the identity.
            if (txt.isEmpty()) return "";
            try {
                return this.decipherer.transform(txt, new Credentials(uid, domain, serialNumber, commandCode));
            } catch (ProcessingException ex) {
                // A cipher failure becomes code 4.
                throw new AuthException2(new CodedException2(4,ex),ex,ex.getMessage());
            }

    }
    @SneakyThrows
    protected void failWith(int errorCode,Exception ex){
        throw new AuthException2(new CodedException2(errorCode,ex), ex);
    }
    protected void applyFields(BaseMessage msg) {
        try {
            Validator.requireCommand(msg);
        }
        catch(StatusException ex){
            failWith(3, ex);
        }
        applyStatus(msg);
        applyTimestamp(msg);
        applyCommand(msg);
    }
    private void applyCommand(BaseMessage msg) {
        msg.setCommand(getParser().getCommand());
    }
    private void applyTimestamp(BaseMessage msg) {
        msg.setTimestamp(getParser().getTimestamp());
    }
    private void applyStatus(BaseMessage msg) {
        msg.setCode(getParser().getCode());
    }
    protected void applyReturnCode(BaseMessage msg){
        msg.setCode(getParser().getInt((byte) 2,ParameterName.ReturnCode));
    }
    /**
     * The response is built from userId, domain, serialNumber and commandCode, so these must be
     * read before this is called.
     */
    protected void sendResponse(){getParser().decipherSecureFields(buildResponse());}
    public String getDomain(){
        // Tag 62. The tag is optional in the parser, but the text is then required here.
        this.domain=getParser().getOptionalString((byte) 62,ParameterName.Domain);
        Validator.requireText(this.domain, ParameterName.Domain);
        return this.domain;}
    protected String domain;
    protected String readUserId(){
        // Tag 18.
        this.userId = getParser().getOptionalString((byte) 18, ParameterName.UserIdentifier);
        Validator.requireText(this.userId, ParameterName.UserIdentifier);
        return this.userId;
    }
    protected String readSerialNumber(){
        // Tag 46.
        this.serialNumber=getParser().getOptionalString((byte) 46, ParameterName.SerialNumber);
        Validator.validateSerial(this.serialNumber);
        return this.serialNumber;
    }
    protected Decipherer buildResponse(){
        Credentials credentials=new Credentials(this.userId,this.domain,this.serialNumber, commandCode);
        try {
            return SecureCommandFactory.create(decipherer,credentials);
        } catch (StatusException ex) {
            failWith(3,ex);
        }
        // Not reached after failWith, which always throws.
        return null;
    }

}
