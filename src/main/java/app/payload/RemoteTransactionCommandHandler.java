package app.payload;

/**
 * Parses the remote transaction validation commands: the request (11) is read as a remote
 * authentication request is, into a ValidationRequest2; the response (12) is laid out as the
 * remote authentication response (10), into a RemoteTransactionResponse.
 */
public class RemoteTransactionCommandHandler extends RemoteAuthCommandHandler {

    public RemoteTransactionCommandHandler(Transformer transformer) throws AuthException2 {
        super(transformer);
    }

    @Override
    protected PinpadInfo build(byte commandCode) {
        switch (commandCode) {
            case 11:
                return buildRequest();
            case 12:
                return buildTransactionResponse();
        }
        return null;
    }

    @Override
    protected AuthRequest newRequest() {
        return new ValidationRequest2();
    }

    private PinpadInfo buildTransactionResponse() {
        RemoteTransactionResponse response = new RemoteTransactionResponse();
        applyFields(response);
        readUserId();
        getDomain();
        response.setSerialNumber(readSerialNumber());
        response.setStatusCode(readCommandCode(ParameterName.SequenceNumber));
        response.setSessionId(getParser().getMessageData());
        applyReturnCode(response);
        sendResponse();
        TlvParser result = new TlvParser(getParser().getRequiredValue((byte) 31), ParameterName.SubCmdAuthResponseParameters);
        response.setCode(result.getInt((byte) 2, ParameterName.ReturnCode));
        response.setStatus(ByteCodeConverter.toApproval(result.getByte((byte) 61, ParameterName.UserChoice)));
        String signatureBlock = getParser().getRaw((byte) 32);
        if (signatureBlock != null) {
            String signature = new TlvParser(signatureBlock, ParameterName.SubCmdAuthResponseOBNEZAParameters).getRaw((byte) 48);
            if (signature != null) {
                Validator.requireHex(signature, ParameterName.SignatureData);
                response.setSignature(signature);
            }
        }
        return response;
    }
}
