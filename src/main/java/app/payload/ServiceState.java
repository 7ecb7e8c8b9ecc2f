package app.payload;

/**
 * Holds a component container and its client information.
 */
public class ServiceState implements RequestContext {

    /**
     * Public fields; no checks are made, so either may be null.
     */
    public ConnectionFactory container;
    public ValidationRequest2 config;

    @Override
    public ConnectionFactory getConnectionFactory() {
        return container;
    }

    @Override
    public ValidationRequest2 getClientInfo() {
        return config;
    }

}
