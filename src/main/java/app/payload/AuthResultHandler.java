package app.payload;

import app.auth.result.OperationResult;
import app.credentials.Credentials;

/**
 * Only a BasicResponse with a zero count leads to success; every other reply reports error -8007.
 */
public class AuthResultHandler implements Authenticator.AuthCallback {
    AuthResultHandler(ConnectionFactory factory, Credentials credentials, String sessionId, MainThreadPoster poster) {
        this.factory = factory;
        this.credentials = credentials;
        this.sessionId = sessionId;
        this.poster = poster;
    }

    @Override
    public void onResponse(PinpadInfo response) {
        try {
            Preconditions.requireNonNull(response, StringDecoder.callbackResponseNullMessage());
            if (!(response instanceof BasicResponse)) {
                RuntimeException e = new RuntimeException(StringDecoder.callbackUnexpectedResponseMessage());
                throw e;
            }
            handleReply((BasicResponse) response);
        } catch (Exception e) {
            reportError(e);
        }
    }

    private void handleReply(BasicResponse reply) {
        if (reply.getCount() != 0) {
            RuntimeException e = new RuntimeException(StringDecoder.callbackErrorPrefix() + reply.getCount());
            reportError(e);
            return;
        }
        scheduleAuth();
    }

    private void reportError(final Exception ex) {
        final OperationResult result = new OperationResult(-8007, ex);
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                // The provider is looked up when the task runs on the poster, not when it is
                // scheduled.
                KeyProviderLookup.resolveKeyProvider(factory).onFailure(result);
            }
        };
        poster.post(action);
    }

    private void scheduleAuth() {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                ProviderLookup.lookupProvider(factory).onResult(credentials, sessionId);
            }
        };
        poster.post(action);
    }

    private ConnectionFactory factory;
    private Credentials credentials;
    private String sessionId;
    private MainThreadPoster poster;
}
