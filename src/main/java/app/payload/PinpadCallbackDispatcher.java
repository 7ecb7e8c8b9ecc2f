package app.payload;

import app.auth.error.AuthStatusException;
import app.auth.flow.AuthErrorInfo;
import api.response.ResponseHandler;
import app.auth.result.ResultListener;
import app.auth.result.OperationResult;

/**
 * Every notification is posted through MainThreadPoster, and the target is looked up only when the
 * posted task runs, not when the notify method is called.
 */
public class PinpadCallbackDispatcher {

    private MainThreadPoster dispatcher;

    private ConnectionFactory terminal;

    public PinpadCallbackDispatcher(MainThreadPoster dispatcher, ConnectionFactory terminal) {
        this.dispatcher = dispatcher;
        this.terminal = terminal;
    }

    public void notifyCancel() {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResponseHandler pinpadTerminalDevice = ServiceLookup.resolveService(terminal);
                pinpadTerminalDevice.onStart();
            }
        });
    }

    /**
     * Any status without a case here maps to Unknown.
     */
    private ResponseHandler.ResponseStatus mapSessionStatus(
            SessionStatusMessage.SessionStatus sessionStatus) {
        switch (sessionStatus) {
            case ACCEPTED:
                return ResponseHandler.ResponseStatus.Accepted;
            case REFUSED:
                return ResponseHandler.ResponseStatus.Refused;
            case EXPIRED:
                return ResponseHandler.ResponseStatus.Expired;
        }
        return ResponseHandler.ResponseStatus.Unknown;
    }

    /**
     * Any status other than ACCEPTED or REFUSED yields null, and that null is passed on to
     * onDecision.
     */
    private ResponseHandler.ResponseDecision mapDecision(
            RemoteTransactionResponse.ResponseStatus status) {
        switch (status) {
            case ACCEPTED:
                return ResponseHandler.ResponseDecision.Accepted;
            case REFUSED:
                return ResponseHandler.ResponseDecision.Refused;
        }
        return null;

    }

    public void notifyMessage(AuthStatusException e) {
        final AuthErrorInfo parseResult = new AuthErrorInfo(e);
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResponseHandler pinpadTerminalDevice = ServiceLookup.resolveService(terminal);
                pinpadTerminalDevice.onError(parseResult);
            }
        });
    }

    public void notifyResult(final RemoteTransactionResponse.ResponseStatus status) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResponseHandler pinpadTerminalDevice = ServiceLookup.resolveService(terminal);
                pinpadTerminalDevice.onDecision(mapDecision(status));
            }
        });
    }

    /**
     * The mapping is done on the calling thread; only the delivery is posted.
     */
    public void notifyResult(final SessionStatusMessage.SessionStatus status) {
        final ResponseHandler.ResponseStatus responseStatus = mapSessionStatus(status);
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResponseHandler pinpadTerminalDevice = ServiceLookup.resolveService(terminal);
                pinpadTerminalDevice.onChallenge(responseStatus);
            }
        });
    }

    /**
     * Always reported with code -8006; requireState checks the key provider before onFailure is
     * called.
     */
    public void notifyError(Exception e) {
        final OperationResult authResult = new OperationResult(-8006, e);
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResultListener credentialManager = KeyProviderLookup.resolveKeyProvider(terminal);
                Preconditions.requireState(credentialManager, StringDecoder.defaultMessage());
                credentialManager.onFailure(authResult);
            }
        });

    }

    public void notifyText(final String text) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResponseHandler pinpadTerminalDevice = ServiceLookup.resolveService(terminal);
                pinpadTerminalDevice.onMessage(text);
            }
        });
    }

    public void notifyRequest(final String textMessage, final ResponseHandler.ResponseCallback responseCallback) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ResponseHandler pinpadTerminalDevice = ServiceLookup.resolveService(terminal);
                pinpadTerminalDevice.onRequest(textMessage, responseCallback);
            }
        });
    }
}
