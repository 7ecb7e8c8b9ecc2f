package app.payload;

/**
 * Handles command 21 only; each reply is parsed into a new BasicResponse.
 */
public class ReplyHandler extends PinpadCommand {
    ReplyHandler(Transformer channel) {
        super(channel);
    }

    @Override
    public PinpadInfo lookup(String rxMessage) {
        try {
            byte command_code = parseCommandCode(rxMessage);

            switch (command_code) {
                case 21:
                    return buildReply();
                default:
                    return null;
            }
        } catch (Exception e) {
            wrapFailure(e);
        }
        return null;
    }

    private void handleStatusReply(TlvParser status) {
        int result_code = status.getInt((byte) 2, ParameterName.ReturnCode);
        response.setCode(result_code);
    }

    private void wrapFailure(Exception e) {
        try {
            CodedException2 wrapped_error = new CodedException2(0, e);
            AuthException2 e_wrapper = new AuthException2(wrapped_error);
            throw e_wrapper;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Once the protection flag is set, every optional field is read whether or not its tag is
     * present.
     */
    private boolean isFlagSet(byte bitmask) {
        return this.protectionFlag || getParser().hasTag(bitmask);
    }

    private void handlePreviousCommand(TlvParser status) {
        byte commandCode = status.getByte((byte) 58, ParameterName.PreviousCommandType);
        MessageType type = ByteCodeConverter.toMessageType(commandCode);
        response.setMessageType(type);
        CommandRouter.CommandType t = CommandRouter.commandTypeOf(commandCode);
        String commandName = CommandRouter.commandName(t);
        response.setIdentifier(commandName);
    }

    private PinpadInfo buildReply() {
        // readFlags must run first, because the later steps and the response sending depend on
        // protectionFlag.
        response = new BasicResponse();
        readStepA();
        readOptionalFlags();
        readStatus();
        readOptionalData();
        return response;
    }

    private void readStepA() {
        readFlags();
        readStepB();
        readStepC();
        readStepD();
        readStepE();
        readSessionId();
    }

    private void readStepB() {
        if (isFlagSet((byte) 18)) {
            String response1 = readUserId();
            response.setDetail(response1);
        }
    }

    private void readStepC() {
        if (isFlagSet((byte) 62)) {
            String response2 = getDomain();
            response.setMessage(response2);
        }
    }

    private void readStepD() {
        if (isFlagSet((byte) 46)) {
            String deviceSerial = readSerialNumber();
            response.setNote(deviceSerial);
        }
    }

    private void readStepE() {
        if (isFlagSet((byte) 47)) {
            byte command_code = readCommandCode(ParameterName.SequenceNumber);
            response.setCode(command_code);
        }
    }

    private void readSessionId() {
        // The session id is optional here, so null may be stored.
        String sessionId = getParser().getOptionalString((byte) 69);
        Validator.requireOptionalSessionId(sessionId);
        response.setSessionId(sessionId);
    }

    private void readFlags() {
        int flagData = getParser().getInt((byte) 59,
                ParameterName.ProtectionFlag);
        protectionFlag = (flagData != 0);
    }

    private void readOptionalFlags() {
        if (protectionFlag) {
            sendResponse();
        }
    }

    private void readStatus() {
        String statusData = getParser().getString((byte) 57);
        // Tag 57 holds a nested TLV block with the return code under tag 2 and the previous
        // command under tag 58.
        TlvParser status = new TlvParser(statusData, ParameterName.SubCmdBasicCommandResponse);
        handleStatusReply(status);
        handlePreviousCommand(status);
    }

    private void readOptionalData() {
        String processingData = getParser().findString((byte) 17,
                ParameterName.CDDCData);
        if (processingData != null) {
            response.setTitle(processingData);
        }
    }

    private boolean protectionFlag;
    private BasicResponse response;
}
