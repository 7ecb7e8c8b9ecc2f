package app.payload;

import app.auth.result.ApiToken;
import app.auth.result.OperationResult;

/**
 * Answers remote responses by posting results to the main thread. Every outcome, including
 * failures, reaches the provider's error listener.
 */
class RemoteRequestHandler implements ServiceFactory.MessageListener {
    private ListenerProvider service;
    private MainThreadPoster executor;

    RemoteRequestHandler(final ListenerProvider service, final MainThreadPoster executor) {
        // Only the service is checked. A null executor surfaces later as an exception inside
        // sendError.
        Preconditions.requireNonNull(service, CryptoResult.nullServiceMessage());
        this.service = service;
        this.executor = executor;
    }

    private void sendError(Exception e) {
        // Wraps any failure with the fixed code -8027 so listeners receive a single failure result
        // type.
        final OperationResult result = new OperationResult(-8027, e);
        executor.post(new Runnable() {
            @Override
            public void run() {
                service.getErrorListener().onFailure(result);
            }
        });
    }

    @Override
    public void onResponse(final PinpadInfo info) {
        try {
            Preconditions.requireNonNull(info, CryptoResult.nullResponseMessage());
            // ErrorResponse is the only accepted type. Any other type is turned into an exception
            // and reported through sendError.
            if (info instanceof ErrorResponse) {
                executor.post(new Runnable() {
                    @Override
                    public void run() {
                        final ErrorResponse response = (ErrorResponse) info;
                        final ApiToken token = new ApiToken(response.getDescription(), response.getPayload());
                        service.getErrorListener().onErrorResponse(token);
                    }
                });
            } else {
                throw new RuntimeException(CryptoResult.unexpectedResponseTypeMessage());
            }
        } catch (Exception e) {
            sendError(e);
        }
    }
}
