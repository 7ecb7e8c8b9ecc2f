package app.payload;

/**
 * Builds and encodes the remote transaction validation response (12), which is laid out as the
 * remote authentication response (10): SignedRequestBuilder's work, on the transaction flow's
 * context (RequestContext) and record (ResponseData).
 */
class RequestBuilder extends SignedRequestBuilder {

    RequestBuilder(RequestContext context) {
        super(holderOf(context));
    }

    private static SessionHolder holderOf(RequestContext context) {
        Preconditions.requireNonNullArg(context, RequestContext.class.getName() + StringDecoder.getArgumentSuffix());
        SessionState state = new SessionState();
        state.session = context.getConnectionFactory();
        state.profile = context.getClientInfo();
        return state;
    }

    /**
     * The record's fields go where StatusRecord keeps the same values: the token's signature, its
     * channel and key version, the local authentication flags and the user's decision.
     */
    String buildAndSend(ResponseData data) throws AuthException, CodedException3 {
        StatusRecord record = new StatusRecord();
        record.setText(data.getText());
        record.setReporter(data.getOption());
        record.setCode(data.getFlag());
        record.setLevel(data.getRetries());
        record.setMode(toUserChoice(data.getState()));
        return submitRequest(record);
    }

    private static RemoteAuthenticationResponse.UserChoice toUserChoice(RemoteTransactionResponse.ResponseStatus status) {
        switch (status) {
            case ACCEPTED:
                return RemoteAuthenticationResponse.UserChoice.ACCEPTED;
            case REFUSED:
                return RemoteAuthenticationResponse.UserChoice.REFUSED;
            default:
                return RemoteAuthenticationResponse.UserChoice.UNKNOWN;
        }
    }

    @Override
    protected RemoteAuthenticationResponse buildCommand(StatusRecord msg, String cddcData) {
        RemoteAuthenticationResponse response = super.buildCommand(msg, cddcData);
        response.setCommand(MessageType.RemoteTransactionValidationResponse);
        return response;
    }
}
