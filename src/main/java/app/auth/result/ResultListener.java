package app.auth.result;

/**
 * Receive results from the running authentication operation.
 */
public interface ResultListener {
    /**
     * Handle the server's error response.
     *
     * @param result The {@link ApiToken} instance holding the response's description.
     */
    void onErrorResponse(ApiToken result);

    /**
     * Handle a failed operation.
     *
     * @param result The {@link OperationResult} instance describing the failure.
     */
    void onFailure(OperationResult result);
}
