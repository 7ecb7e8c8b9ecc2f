package app.payload;

/**
 * Converts a basic reply into either a status result or an error for the dispatcher.
 */
public class ReplyValidator implements MessageListener {
    public ReplyValidator(DeviceInfoSource provider) {
        checkArgs(provider);
        this.dispatcher = provider.getPolicy();
        this.status = provider.getResponseStatus();
    }

    private String keyFor(Class<?> cl) {
        return keyFor(cl.getName());
    }

    private String keyFor(String className) {
        return className + StringDecoder.nullArgumentSuffix();
    }

    /**
     * All three provider values are checked up front, so the fields are never null.
     */
    private void checkArgs(DeviceInfoSource provider) {
        Preconditions.requireNonNullArg(provider, keyFor(DeviceInfoSource.class));
        Preconditions.requireNonNullArg(provider.getPolicy(), keyFor(PinpadCallbackDispatcher.class));
        Preconditions.requireNonNullArg(provider.getResponseStatus(), keyFor(StringDecoder.statusArgumentName()));
    }

    private void checkReply(PinpadInfo reply) {
        Preconditions.requireNonNullArg(reply, keyFor(PinpadInfo.class));
        if (!(reply instanceof BasicResponse)) {
            String msg = String.valueOf(PinpadInfo.class) + StringDecoder.typeMismatchInfix() + BasicResponse.class.getName();
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public void onMessage(PinpadInfo response) {
        checkReply(response);
        BasicResponse basicResp = (BasicResponse) response;
        if (basicResp.getCount() != 0) {
            final RuntimeException e = new RuntimeException(StringDecoder.validatorErrorPrefix()
                    + basicResp.getCount());
            this.dispatcher.notifyError(e);
        } else {
            // Only ACCEPTED or REFUSED are passed on as results; any other status is an error even
            // when the count is zero.
            if ((status != RemoteTransactionResponse.ResponseStatus.ACCEPTED) && (status != RemoteTransactionResponse.ResponseStatus.REFUSED)) {
                final RuntimeException e = new RuntimeException(StringDecoder.invalidStatusMessage());
                this.dispatcher.notifyError(e);
            } else {
                this.dispatcher.notifyResult(this.status);
            }
        }
    }

    private final RemoteTransactionResponse.ResponseStatus status;
    private final PinpadCallbackDispatcher dispatcher;
}
