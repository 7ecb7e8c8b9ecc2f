package app.payload;

import java.util.Collections;

/**
 * Builds and sends the validation request for an activation. Failures from encoding go to the
 * operation listener.
 */
public class ProtocolSession {

    private final OperationListener session;
    private final ActivationInfo config;
    private CommandEncoder encoder;

    private SessionCallback signer;
    private Session2 keyProvider;
    private ChallengeResponseCalculator cipherSuite;
    private final NamedValue randomizer;

    public ProtocolSession(ActivationInfo activationInfo) {
        // Both the activation info and its operation listener must be non-null; construction fails
        // otherwise.
        Preconditions.requireNonNullArg(activationInfo, StringDecoder.activationInfoMissing());
        config = activationInfo;

        OperationListener session = activationInfo.getOperationListener();

        Preconditions.requireNonNullArg(session, StringDecoder.operationListenerMissing());
        this.session = session;
        this.signer = ServiceLocator.getService();
        this.keyProvider = SessionOpener.openSession();
        this.cipherSuite = ChallengeResponseFactory.create();
        this.randomizer = ModuleFactory.create(activationInfo.getAppContext());
        this.encoder = new SecureChannelResponseBuilder(ClientFactory3.createClient(activationInfo.getAppContext()));
    }

    /**
     * Order matters: the activation JSON and progress 2 are set before the hash, and finish() is
     * called before the challenge response is calculated.
     */
    private String buildNonce() throws AuthException {
        String json = JsonMessageBuilder.buildActivationJson(config.getUserInfo().getUserId(), config.getToken());
        signer.setApplicationData(json);
        signer.setProtectionType(2);

        String label = ValidationTypes.registerValidation;
        String m = keyProvider.computeHash(label, randomizer.getLabel());
        signer.finish();
        ActivationService.SecureChannel channel = config.getListener();

        return cipherSuite.calculate(channel, Collections.singletonList(m));

    }

    /**
     * Encoding errors reach the listener's onFailure instead of propagating. AuthException from
     * building is not caught here.
     */
    private void dispatch(PinpadInfo message) {
        try {
            String request = encoder.encode(message);
            session.onMessage(request);
        } catch (CodedException3 ex) {
            session.onFailure(ex);
        }
    }

    private ValidationRequest buildRequest(String appData) throws AuthException {
        return createRequest(appData);
    }

    private ValidationRequest createRequest(String appData) throws AuthException {
        ValidationRequest message = new ValidationRequest();
        message.setToken(config.getUserInfo().getUserId());
        message.setChallenge(config.getTokenInfo().getSerialNumber());
        message.setAppData(appData);
        message.setType(RequestTypes.validation);
        message.setNonce(buildNonce());
        // An empty response makes writeResponse omit field 68.
        message.setResponse("");
        message.setDeviceId(new DomainResolver().resolve(config.getAppContext()));
        message.setStatus(config.getTokenInfo().getVersion());
        message.setActivationToken(config.getToken());
        // The builder sets version 1 again during build.
        message.setVersion((byte) 1);

        return message;
    }

    public void send(String appData) throws AuthException {
        dispatch(buildRequest(appData));
    }
}
