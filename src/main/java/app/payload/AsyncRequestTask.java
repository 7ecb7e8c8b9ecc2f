package app.payload;

import app.auth.result.OperationResult;
import app.auth.result.ResultListener;

/**
 * Runs a request in the background and passes its result to the callback.
 */
public class AsyncRequestTask implements Runnable {

    private ConnectionFactory session;
    private ResponseResolver requestHandler;
    private ListenerHolder callback;
    private String accountId;

    /**
     * Create a new request task.
     * @param envelope the connection the request is made on
     * @param registration the holder that receives the callback
     * @param accountId the account identifier
     */
    public AsyncRequestTask(ConnectionFactory envelope, ListenerHolder registration, String accountId) {
        session = envelope;
        requestHandler = new ResponseResolver();
        callback = registration;
        this.accountId = accountId;
    }

    /**
     * Run the request, hand the result to the callback and report any error to the listener.
     */
    @Override
    public void run() {
        final Exception cryptoError;
        final ConnectionFactory request = session;
        try {
            PinpadInfo result = WrapperFactory.wrap(ChannelProvider.create(session)).lookup(accountId);
            final ResponseResolver.Callback authRequest = requestHandler.resolveResponse(request, callback, result);
            final PinpadInfo finalResult = result;
            callback.setListener(authRequest);
            authRequest.onResponse(finalResult);
            return;
        } catch (AuthException2 e) {
            cryptoError = e;
            CodedException2 errorData = e.getError();
            // A service error with details is reported as -8001. An exception without details, or
            // any other exception, falls through to -8000.
            if (errorData != null) {
                reportError(errorData, request);
                return;
            }
        } catch (Exception ex) {
            cryptoError = ex;
        }
        reportException(cryptoError, request);
    }

    /**
     * Report a service error to the client listener.
     */
    private void reportError(final CodedException2 error, final ConnectionFactory request) {
        // Delivered on the main thread. The listener is looked up when the message is delivered,
        // and requireState fails if none is registered then.
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                ResultListener listener = KeyProviderLookup.resolveKeyProvider(request);
                Preconditions.requireState(listener, StringDecoder.missingListenerMessage());
                listener.onFailure(new OperationResult(-8001, error.getDetail()));
            }
        });
    }

    /**
     * Report an unexpected exception to the client listener.
     */
    private void reportException(final Exception format, final ConnectionFactory request) {
        // Like reportError, but passes the exception itself with code -8000.
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                ResultListener listener = KeyProviderLookup.resolveKeyProvider(request);
                Preconditions.requireState(listener, StringDecoder.missingListenerMessage());
                listener.onFailure(new OperationResult(-8000, format));
            }
        });
    }
}
