package app.payload;

/**
 * The transaction flow's reply side (ReplyValidator): where results go, and the status that was
 * answered.
 */
public interface DeviceInfoSource {
    PinpadCallbackDispatcher getPolicy();

    RemoteTransactionResponse.ResponseStatus getResponseStatus();
}
