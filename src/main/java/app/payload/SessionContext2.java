package app.payload;

/**
 * Holds the connection factory plus mutable session pieces, which stay null until they are set.
 */
public class SessionContext2 implements SessionStore {

    private ConnectionFactory sdk;
    private ValidationRequest2 session;
    private PinpadCallbackDispatcher bridge;
    private ClientFactory.ClientCallback scheduler;
    private RemoteTransactionResponse.ResponseStatus responseStatus;

    public SessionContext2(ConnectionFactory sdk) {
        this.sdk = sdk;
    }

    @Override
    public ConnectionFactory getSessionStore() {
        return sdk;
    }

    public void setScheduler(ClientFactory.ClientCallback scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void handle(ValidationRequest2 session) {
        this.session = session;
    }

    public void setBridge(PinpadCallbackDispatcher bridge) {
        this.bridge = bridge;
    }

    @Override
    public ValidationRequest2 getConfig() {
        return this.session;
    }

    @Override
    public PinpadCallbackDispatcher getPolicy() {
        return this.bridge;
    }

    @Override
    public RemoteTransactionResponse.ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    @Override
    public void setResponseStatus(RemoteTransactionResponse.ResponseStatus status) {
        this.responseStatus = status;
    }

    @Override
    public ClientFactory.ClientCallback getCallbacks() {
        return scheduler;
    }

}
