/*
 * Runs the client side of an account activation in steps. start checks the user id and app id and
 * opens a PIN pad, and the PIN callback creates a key pair. register signs the server's activation
 * data, finishRegistration verifies it and provisions the first keys, and setupPin derives the two
 * stored channels and reports the final payload. Each step reports through the SessionListener, so
 * setListener must come before start. The nonce source, encryptor, formatter and progress reporter
 * must be set before the PIN is entered or setupPin runs. Key material passes from step to step in
 * instance fields.
 */
package app.payload;

import android.content.Context;

import app.auth.error.AuthCodeException;
import app.auth.error.AuthStatusException;
import app.auth.flow.AuthStep;
import app.auth.flow.step.StepListener;
import app.auth.flow.step.text.ExtendedStepHandler;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import app.credentials.Credentials;
import lombok.SneakyThrows;

import java.util.Collections;
import java.util.Locale;

class SecureSessionImpl implements SessionFactory2.SecureSession {
    private ConnectionFactory serviceLocator;
    private ActivationService recordStore;
    private Credentials credentials;
    private StepListener callback;
    private SessionFactory2.SessionListener listener;
    private String credential;
    private String deviceToken;
    private Session2 encryptor;
    private Context context;
    private ChallengeResponseCalculator formatter;
    private NamedValue nonceSource;
    /**
     * Set from the provisioning data in finishRegistration, then replaced by the server key result
     * in setupPin. It feeds the activated channel.
     */
    private byte[] keyExchangeData;
    /**
     * Held from the PIN callback until setupPin writes it to the activated channel; it is the only
     * PIN-dependent input.
     */
    private String newPin;
    private String appId;
    private AuthStep step;
    /**
     * Session key that createSignature returns in register. finishRegistration verifies the server
     * with it and encrypts the confirmation with it.
     */
    private String signedToken;
    /**
     * Public half of the key pair made when the PIN is entered; register and finishRegistration
     * both use it.
     */
    private String clientId;
    private String clientSecret;
    /**
     * Client evidence from register. The listener receives it as the nonce, and finishRegistration
     * verifies it again.
     */
    private String signedPayload;
    /**
     * Records read back from the preactivated and activated channels in setupPin and passed to
     * onComplete.
     */
    private String encryptedPrimary;
    private String encryptedSecondary;

    private SessionCallback progressReporter;
    private String userId;
    /**
     * Set only by finishRegistration, which therefore must run before setupPin.
     */
    private byte[] sessionKey;
    private byte[] handshakeData;

    /**
     * Takes the account, label and step from the handler. A missing password is filled with the
     * module name read through the factory before any step uses the credentials.
     */
    SecureSessionImpl(ExtendedStepHandler response, ConnectionFactory factory, Context context, String deviceId) {
        this.credentials = response.getAccount();

        if (this.credentials.getPassword() == null) {
            this.credentials.setPassword(new ModuleNameReader().readModuleName(factory));
        }

        this.appId = response.getLabel();
        this.step = response.getStep();
        this.serviceLocator = factory;
        this.context = context;
        this.deviceToken = deviceId;
        // Each session has its own ActivationService, which yields both the preactivated and the
        // activated channel.
        this.recordStore = new ActivationService();
        this.callback = response.getListener();
    }

    /**
     * Locale.ENGLISH keeps the code in ASCII digits on any device locale, so -4025 is always
     * written as -4025.
     */
    private String formatMessage(String part, String statusSegment, int code) {
        return String.format(Locale.ENGLISH, part, statusSegment, code);
    }

    /**
     * Builds the result now, but resolves the ResultListener from the service locator only when
     * the runnable runs on the main thread. A missing listener fails that check there, not in the
     * caller.
     */
    private void reportError(final Exception exception, final int errCode) {
        final OperationResult result = new OperationResult(errCode, exception);
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                ResultListener callback = KeyProviderLookup.resolveKeyProvider(serviceLocator);
                Preconditions.requireState(callback, Messages.callbackRequired());
                callback.onFailure(result);
            }
        });
    }

    /**
     * Posts the step listener's onFinish to the main thread.
     */
    private void notifyCallback() {
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    /**
     * Builds the final activation payload. It reports the account's JSON and protection type 2,
     * hashes the activation validation name with the nonce source's label, and closes the report
     * with finish. The formatter then combines the preactivated channel with that single hash.
     */
    private String serializeRequest() throws AuthException {
        String requestPayload = ValidationTypes.activationValidation;
        String responseJson = JsonMessageBuilder.buildActivationJson(this.credentials.getUserId(), "");
        progressReporter.setApplicationData(responseJson);
        progressReporter.setProtectionType(2);

        ActivationService.ReadySession channel = this.recordStore.preactivate(this.credentials, this.serviceLocator);

        String signature = this.encryptor.computeHash(requestPayload, this.nonceSource.getLabel());
        progressReporter.finish();
        return this.formatter.calculate(channel, Collections.singletonList(signature));
    }

    @Override
    @SneakyThrows
    public void start() {

        // check if userId is available
        String credentialsUserId = this.credentials.getUserId();
        // The checks run in order, so an empty user id reports -8010 before the format check
        // (-8011) or the app id check (-8012) runs.
        if (credentialsUserId == null || credentialsUserId.isEmpty()) {
            throw new AuthCodeException(Messages.userIdMissing(), -8010);
        }
        if (!Preconditions.isValidFormat(credentialsUserId)) {
            throw new AuthCodeException(Messages.userIdInvalid(), -8011);
        }
        // check if appId is available
        if (this.appId == null || this.appId.isEmpty()) {
            throw new AuthCodeException(Messages.appIdMissing(), -8012);
        }

        // validate the app id
        try {
            CryptoOps.verifyCheckedCode(this.appId);
        } catch (ErrorCodeException d) {
            // -5707 maps to -8013, -5706 to the same -8012 as an empty app id, and -4528 to -8014.
            // Any other code is rethrown with its cause.
            switch (d.getErrorCode()) {
                case -5707:
                    throw new AuthCodeException(Messages.deviceNotRegistered(), -8013);
                case -5706:
                    throw new AuthCodeException(Messages.appIdMissing(), -8012);
                case -4528:
                    throw new AuthCodeException(Messages.pinLocked(), -8014);
                default:
                    ErrorThrower.throwCaused(d, Messages.cryptoFailure());
            }
        }

        // The PIN pad is registered with a password-type config that holds this account; the flow
        // continues from its callbacks.
        PinpadAuthenticator authenticator = new PinpadAuthenticator();
        AuthConfig config = new AuthConfig();

        config.setAuthType(AuthMethod2.PASSWORD);
        config.configure(DeviceVendor.ANDROID);
        config.setSession(credentials);
        config.setListener(new ProtocolHandler.TextCallback() {
            @Override
            public void onAccept() {
            }

            @Override
            public void onMessage(String pin) {
                // An empty PIN is rejected before it is stored.
                Preconditions.requireNonEmpty(pin, Messages.pinRequired());
                newPin = pin; // store PIN

                // report the character set and length of the PIN
                if (EncodingUtils.isNumericString(newPin)) {
                    // The checks go from narrowest to widest: "1234" counts as numeric with length
                    // 4, "ab12" as alphanumeric, and anything else as any.
                    progressReporter.setPasswordEntropy(PinCharset.numeric, newPin.length());
                } else if (EncodingUtils.isAlphanumeric(newPin)) {
                    progressReporter.setPasswordEntropy(PinCharset.alphanumeric, newPin.length());
                } else {
                    progressReporter.setPasswordEntropy(PinCharset.any, newPin.length());
                }

                try {
                    // A new key pair is made on each PIN entry, and its public key is also passed
                    // to onStart.
                    KeyPairResult content = CryptoOps.generateKeyPair();
                    clientId = content.getPublicKey();
                    clientSecret = content.getPrivateKey();

                } catch (ErrorCodeException d) {
                    ErrorThrower.throwCaused(d, Messages.pinCryptoFailure());
                }

                // call the onStart()
                listener.onStart(credentials, clientId);
            }

            @Override
            public void onRefuse() {
                // A refused PIN pad is reported as error -8002 with no exception.
                reportError(null, -8002);
            }

            @Override
            public void onError() {
                // onError ends the flow through the step listener's onFinish.
                notifyCallback();
            }
        });

        // start returns once the PIN pad is registered; the remaining work happens in the
        // callbacks.
        authenticator.register(this.serviceLocator, config);
    }

    void setNonceSource(NamedValue nonceSource) {
        this.nonceSource = nonceSource;
    }

    @Override
    public void setListener(SessionFactory2.SessionListener listener) {
        // A null listener is rejected, since every later step reports through it.
        Preconditions.requireNonNull(listener, Messages.listenerRequired());
        this.listener = (SessionFactory2.SessionListener) listener;
    }

    void setEncryptor(Session2 encryptor) {
        this.encryptor = encryptor;
    }

    void setFormatter(ChallengeResponseCalculator formatter) {
        this.formatter = formatter;
    }

    void setProgressReporter(SessionCallback progressReporter) { this.progressReporter = progressReporter; }

    @Override
    public void register(Credentials session, String sessionId, String activationCode, String url, String expiresAt) {
        String nonce = null;
        this.userId = sessionId;
        this.credential = activationCode;

        try {
            KeyExchangeResult pack = CryptoOps.createSignature(this.clientId, this.clientSecret, url, activationCode, this.appId, expiresAt);
            this.signedToken = pack.getSessionKey();
            this.signedPayload = pack.getClientEvidence();
            nonce = this.signedPayload;
        } catch (ErrorCodeException d) {
            ErrorThrower.throwCaused(d, Messages.signatureFailure());
        }

        this.listener.onProgress(session, sessionId, activationCode, nonce);
    }

    @Override
    public void markPostActivated(String nonce) {
        // Both channels from the record store get the same POSTACTIVATED state.
        ActivationService.SecureChannel.ActivationState state = ActivationService.SecureChannel.ActivationState.POSTACTIVATED;
        this.recordStore.activate(this.credentials, this.serviceLocator).setState(state);
        this.recordStore.preactivate(this.credentials, this.serviceLocator).setState(state);
    }

    @Override
    public void setupPin(String nonce, String secret) throws AuthCodeException, AuthException {
        CommandResponse responseManager2 = new CommandResponse();

        responseManager2.parseHeader(nonce);
        ErrorThrower.throwForStatus(responseManager2.getStatus(), Messages.responseFailure());

        // CommandResponse is reused, so the first key info must be taken out before the second
        // header is parsed.
        ParsedResponse responseData = responseManager2.getKeyInfo();

        // second key info
        responseManager2.parseHeader(secret);
        ErrorThrower.throwForStatus(responseManager2.getStatus(), Messages.responseFailure());
        ParsedResponse responseData2 = responseManager2.getKeyInfo();

        // The device id, built from the context and device token, is the pairing secret for both
        // derivations.
        String pairingSecret = new DeviceIdSource(this.context, this.deviceToken).getDeviceId();

        SecureMessageException deviceKeyResponse = CryptoFacade.computeWithText(this.sessionKey, this.handshakeData, responseData, null, pairingSecret);

        ErrorThrower.throwForStatus(deviceKeyResponse.getCode(), Messages.sessionFailure());
        // handshakeData is replaced before buildPacket, so the mode byte comes from the newly
        // derived data.
        this.handshakeData = deviceKeyResponse.getData();
        byte pin = (byte) CryptoFacade.buildPacket(this.sessionKey, this.handshakeData).getMode();

        SecureMessageException serverKeyResponse = CryptoFacade.computeWithText(this.sessionKey, this.keyExchangeData, responseData2, this.newPin, pairingSecret);

        String s = Messages.statusSuffix();
        // -4025 maps to -8015, -4026 to -8016, -4027 to -8017 and -4028 to -8018. Other codes go
        // through throwForStatus with the suffix. These checks come before keyExchangeData is
        // replaced, so a failure leaves it unchanged.
        switch (serverKeyResponse.getCode()) {
            case -4028:
                throw new AuthCodeException(this.formatMessage(Messages.accountLocked(), s, serverKeyResponse.getCode()), -8018);
            case -4027:
                throw new AuthCodeException(this.formatMessage(Messages.otpExpired(), s, serverKeyResponse.getCode()), -8017);
            case -4026:
                throw new AuthCodeException(this.formatMessage(Messages.tokenInvalid(), s, serverKeyResponse.getCode()), -8016);
            case -4025:
                throw new AuthCodeException(this.formatMessage(Messages.pinAttemptsExceeded(), s, serverKeyResponse.getCode()), -8015);
            default:
                ErrorThrower.throwForStatus(serverKeyResponse.getCode(), s);
        }

        // The profile id from the flow step selects the mode on both channels.
        int profileId = StepMapper.toProfileId(this.step);

        this.keyExchangeData = serverKeyResponse.getData();
        byte secret2 = (byte) CryptoFacade.buildPacket(this.sessionKey, this.keyExchangeData).getMode();

        // The preactivated channel stores the session key and the device data, and its record is
        // read with the first key info string.
        ActivationService.SecureChannel channel = this.recordStore.preactivate(this.credentials, this.serviceLocator);

        channel.selectMode(profileId);
        channel.writeBytes(this.sessionKey);
        channel.writeRaw(this.handshakeData);


        try {
            this.encryptedPrimary = channel.readRecordWithKey(profileId, nonce).getValue();
        } catch (AuthStatusException e) {
            // A status failure becomes an unchecked RuntimeException that carries the cause.
            throw new RuntimeException(Messages.unexpectedFailure(), e);
        }

        // The activated channel gets the server data and the PIN, and its record is read with the
        // second key info.
        ActivationService.ActiveSession channel2 = this.recordStore.activate(this.credentials, this.serviceLocator);

        channel2.selectMode(profileId);
        channel2.writeBytes(this.sessionKey);
        channel2.writeRaw(this.keyExchangeData);
        channel2.sendPayload(this.newPin);

        try {
            this.encryptedSecondary = channel2.readRecordWithKey(profileId, secret).getValue();
        } catch (AuthStatusException e) {
            throw new RuntimeException(Messages.unexpectedFailure(), e);
        }

        // The signature value is the user id field of the packet built from the server data.
        String signature = CryptoFacade.buildPacket(this.sessionKey, this.keyExchangeData).getUserId();
        // Runs last, after both channels are written, because it reads the preactivated channel.
        String payload = this.serializeRequest();

        this.listener.onComplete(this.credentials, this.userId, this.credential, this.encryptedPrimary, this.encryptedSecondary, signature, pin, secret2, payload);
    }
    
    @Override
    public void finishRegistration(String nonce, String sessionId, String confirmation, String payload) {

        try {
            CryptoOps.verifySignature(this.clientId, this.signedPayload, sessionId, this.signedToken);
        } catch (ErrorCodeException d) {
            ErrorThrower.throwCaused(d, Messages.verifyFailure());
        }
        String encryptedConfirmCodeBase64 = null;

        try {
            byte[] encryptedConfirmCode = CryptoOps.encryptPayload(this.signedToken, nonce, confirmation, payload);
            // new String on the bytes uses the platform default charset before the header is
            // parsed.
            encryptedConfirmCodeBase64 = new String(encryptedConfirmCode);
        } catch (ErrorCodeException d) {
            ErrorThrower.throwCaused(d, Messages.payloadFailure());
        }

        CommandResponse responseManager = new CommandResponse();
        responseManager.parseHeader(encryptedConfirmCodeBase64);

        ErrorThrower.throwForStatus(responseManager.getStatus(), Messages.responseFailure());

        ParsedResponse responseData = responseManager.getKeyInfo();
        long timeNow = ConstantDefaults.getZero();
        String pairingSecret = new DeviceIdSource(this.context, this.deviceToken).getDeviceId();

        // Provisioning uses no PIN, mode byte 0 and the time value from ConstantDefaults.
        PinpadException deviceKeyResponse = CryptoFacade.provision(responseData, null, pairingSecret, (byte) 0, timeNow);

        ErrorThrower.throwForStatus(deviceKeyResponse.getCode(), Messages.responseInvalid());
        this.sessionKey = deviceKeyResponse.getPayload();
        // handshakeData and keyExchangeData start from the same provisioned data; setupPin later
        // derives them apart.
        this.handshakeData = deviceKeyResponse.getData();

        this.keyExchangeData = deviceKeyResponse.getData();
        // The second data string is the secret passed to onUpdate.
        String secret = deviceKeyResponse.getData2();
        this.listener.onUpdate(this.credentials, this.userId, this.credential, secret);
    }

    @Override
    public void reset() {
        // Every later step reports through the listener, so setListener has to be called again
        // first.
        this.listener = null;
    }

    @Override
    public void close() {
        // Adds this account to the session store built from the service locator.
        SessionCreator.createSession(this.serviceLocator).addAccount(this.credentials);
    }
}
