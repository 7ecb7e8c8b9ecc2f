package app.payload;

/**
 * What the transaction response is built from (RequestBuilder): the container and the request.
 */
public interface RequestContext {
    ConnectionFactory getConnectionFactory();

    ValidationRequest2 getClientInfo();
}
