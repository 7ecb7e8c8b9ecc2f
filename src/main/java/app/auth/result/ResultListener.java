package app.auth.result;

/**
 * Receive results from the running authentication operation.
 */
public interface ResultListener {
    /**
     * Handle a successful operation.
     *
     * @param result The {@link ApiToken} instance of the result.
     */
    void onSuccess(ApiToken result);

    /**
     * Handle a failed operation.
     *
     * @param result The {@link OperationResult} instance describing the failure.
     */
    void onFailure(OperationResult result);
}
