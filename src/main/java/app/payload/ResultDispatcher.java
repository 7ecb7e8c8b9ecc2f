package app.payload;

import app.auth.flow.step.StepHandler;
import app.auth.flow.step.text.ErrorStepResult;
import app.auth.flow.step.text.ExtendedStepHandler;
import app.auth.flow.step.text.TextStepListener;
import app.auth.result.OperationResult;
import app.auth.error.AuthCodeException;
import app.credentials.Credentials;

/**
 * Drives activation: outgoing commands are encoded, replies are fed back through onResponse,
 * and listeners are notified on the main thread.
 */
public class ResultDispatcher implements SessionFactory2.SessionListener, HandlerFactory2.Handler2 {
    ResultDispatcher(ConnectionFactory factory) {
        SessionSource sessionSource = (SessionSource) factory.create(ResultDispatcher.class.getName());
        StepHandler stepHandler = sessionSource.getStepHandler();

        // The session factory needs the extended handler, so any other step handler type stops
        // construction.
        if (!(stepHandler instanceof ExtendedStepHandler))
            throw new RuntimeException(StringDecoder.stepHandlerTypeMessage());

        this.resultListener = KeyProviderLookup.resolveKeyProvider(factory);
        this.textListener = (TextStepListener) stepHandler.getListener();
        this.secureSession = SessionFactory2.createSession((ExtendedStepHandler) stepHandler, factory);
        this.encoder = new MessageEncoder(ClientFactory3.createClient(factory));
    }

    /**
     * The session is reset before the error is posted, so the listener sees a cleared session.
     */
    private void handleCallbackError(AuthCodeException e) {
        secureSession.reset();
        final ErrorStepResult result = new ErrorStepResult(e);

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                ResultDispatcher.this.textListener.onResult(result);
            }
        };
        new MainThreadPoster().post(action);
    }

    private void handleActivationResponse(final ActivationResponse response) {
        // The reply count, in text form, is the token used to mark the session as post-activated.
        String token = String.valueOf(response.getCount());
        secureSession.markPostActivated(token);
        secureSession.close();
        notifyDone();
    }

    /**
     * A nonzero count is a failure; zero does nothing further.
     */
    private void handleBasicResponse(BasicResponse response) {
        if (response.getCount() != 0) {
            RuntimeException e = new RuntimeException(StringDecoder.activationErrorPrefix() + response.getCount());
            handleFailure(e);
        }
    }

    private void handleStep1Response(ActivationStep1Response response) {
        // Reply getters do not match the argument names; the pairing here is what register expects
        // and must not be reordered.
        String userId = response.getSerial();
        String password = response.getChallenge();
        Credentials credentials = new Credentials(userId, password);
        String publicKey = response.getActivationCode();
        String deviceId = response.getDeviceId();
        String serialNumber = response.getPublicKey();
        String activationKey = response.getNonce();

        secureSession.register(credentials, publicKey, deviceId, serialNumber, activationKey);
    }

    private void handleStep2Response(ActivationStep2Response response) {
        String publicKey = response.getSerialNumber();
        String server_public_key = response.getActivationKey();
        String deviceId = response.getSignature();
        String response_digest = response.getChallenge();

        secureSession.finishRegistration(publicKey, server_public_key, deviceId, response_digest);
    }

    private void handleStep3Message(final ActivationStep3Message message) throws AuthCodeException, AuthException {
        String userId = message.getChallenge();
        String activation_key = message.getToken();

        secureSession.setupPin(userId, activation_key);
    }

    /**
     * All generic failures are reported with code -8002 after the session is reset.
     */
    private void handleFailure(final Exception ex) {
        secureSession.reset();
        final OperationResult result = new OperationResult(-8002, ex);
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                ResultDispatcher.this.resultListener.onFailure(result);
            }
        };
        new MainThreadPoster().post(action);
    }

    private void notifyString(final String message) {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                ResultDispatcher.this.textListener.onMessage(message);
            }
        };
        new MainThreadPoster().post(action);
    }

    /**
     * Completion is reported through onStart of the text listener, after a reset.
     */
    private void notifyDone() {
        secureSession.reset();
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                ResultDispatcher.this.textListener.onStart();
            }
        };
        new MainThreadPoster().post(action);

    }

    @Override
    public void handle() {
        try {
            secureSession.setListener(this);
            secureSession.start();
        } catch (AuthCodeException e) {
            handleCallbackError(e);
        } catch (Exception e) {
            handleFailure(e);
        }
    }

    @Override
    public void onResponse(PinpadInfo msg) {
        // The order of checks matters: a nonzero result on a command resolver throws before any
        // step handler runs.
        try {
            Preconditions.requireNonNull(msg, StringDecoder.activationResponseNullMessage());

            if (msg instanceof ActivationMessage) {
                int resultCode = msg.getCount();

                if (resultCode != 0) {
                    String str = StringDecoder.activationCommandErrorPrefix() + resultCode;
                    throw new RuntimeException(str);
                }
            }
            if (msg instanceof ActivationStep1Response) {
                ActivationStep1Response response = (ActivationStep1Response) msg;
                handleStep1Response(response);
                return;
            }
            if (msg instanceof ActivationStep2Response) {
                ActivationStep2Response response = (ActivationStep2Response) msg;
                handleStep2Response(response);
                return;
            }
            if (msg instanceof ActivationStep3Message) {
                final ActivationStep3Message message = (ActivationStep3Message) msg;
                handleStep3Message(message);
                return;
            }
            if (msg instanceof ActivationResponse) {
                final ActivationResponse response = (ActivationResponse) msg;
                handleActivationResponse(response);
                return;
            }
            if (msg instanceof BasicResponse) {
                final BasicResponse response = (BasicResponse) msg;
                handleBasicResponse(response);
                return;
            }
        } catch(AuthCodeException e) {
            handleCallbackError(e);
        } catch (Exception e) {
            handleFailure(e);
        }
    }

    @Override
    public void onStart(Credentials credentials, String public_key) {
        ActivationStep1Command cmd = new ActivationStep1Command();

        cmd.setSessionId5(credentials.getUserId());
        cmd.setActivationCode(credentials.getPassword());
        cmd.setChallenge(public_key);

        dispatchReply(cmd);
    }

    @Override
    public void onProgress(Credentials credentials, String response, String server_public_key, String server_nonce) {
        ActivationStep2Request req = new ActivationStep2Request();

        req.setUserId(credentials.getUserId());
        req.setPassword(credentials.getPassword());
        req.setResponse(response);
        req.setServerPublicKey(server_public_key);
        req.setServerNonce(server_nonce);

        dispatchReply(req);
    }

    @Override
    public void onComplete(Credentials credentials, String signature, String mac, String dvc, String nvc, String dc, byte max_pass, byte min_pass, String algo) {
        ActivationRequest req = new ActivationRequest();

        req.setActivationCode(credentials.getUserId());
        req.setSerialNumber(credentials.getPassword());
        req.setDeviceId(signature);
        req.setPublicKey(mac);
        req.setChallenge(dvc);
        req.setResponse(nvc);
        req.setSignature(dc);
        req.setStepNumber(max_pass);
        req.setKeyIndex(min_pass);
        req.setSessionToken(algo);

        dispatchReply(req);
    }

    @Override
    public void onUpdate(Credentials credentials, String pin, String nonce, String code) {
        ActivationStep3Request req = new ActivationStep3Request();

        req.setSessionId(credentials.getUserId());
        req.setDeviceName(credentials.getPassword());
        req.setActivationCode(pin);
        req.setSerialNumber(nonce);
        req.setPublicKey(code);

        dispatchReply(req);
    }

    /**
     * The encoded command goes out through the app's listener, which carries it to the server.
     */
    private void dispatchReply(PinpadInfo command) {
        try {
            notifyString(encoder.encode(command));
        } catch (CodedException3 e) {
            handleFailure(e);
        }
    }

    private app.auth.result.ResultListener resultListener;
    private app.auth.flow.step.text.TextStepListener textListener;
    private SessionFactory2.SecureSession secureSession;
    private CommandEncoder encoder;
}
