package app.payload;


import java.util.Collections;

public class SignedRequestBuilder {
    private AuthRequest config;
    private ConnectionFactory moduleRegistry;
    private SessionCallback logger;
    private Session2 keyStore;
    private ChallengeResponseCalculator serializer;
    private NamedValue cryptoModule;

    protected SignedRequestBuilder() {
    }

    /**
     * Order matters: inputs are checked before any field is read from sessionHolder.
     */
    public SignedRequestBuilder(SessionHolder sessionHolder) {
        checkInputs(sessionHolder);

        this.moduleRegistry = sessionHolder.getSession();
        this.config = sessionHolder.getProfile();
        this.logger = ServiceLocator.getService();
        this.keyStore = SessionOpener.openSession();
        this.serializer = ChallengeResponseFactory.create();
        this.cryptoModule = ModuleFactory.create(moduleRegistry);
    }

    private String qualify(String s) {
        return s + StringDecoder.getArgumentSuffix();
    }

    /**
     * Every listed field must be non-null. The argument name in the message comes from
     * StringDecoder plus a suffix.
     */
    private void validateRequest(StatusRecord inputDetails) {
        Preconditions.requireNonNullArg(inputDetails, keyFor(StatusRecord.class));
        Preconditions.requireNonNullArg(inputDetails.getReporter(), qualify(StringDecoder.getReporterName()));
        Preconditions.requireNonNullArg(inputDetails.getCode(), qualify(StringDecoder.getCodeName()));
        Preconditions.requireNonNullArg(inputDetails.getText(), qualify(StringDecoder.getTextName()));
        Preconditions.requireNonNullArg(inputDetails.getCount(), qualify(StringDecoder.getCountName()));
        Preconditions.requireNonNullArg(inputDetails.getMode(), qualify(StringDecoder.getModeName()));
    }

    private void checkInputs(SessionHolder sessionHolder) {
        // Check not null
        Preconditions.requireNonNullArg(sessionHolder, keyFor(SessionHolder.class));

        // Check not null
        Preconditions.requireNonNullArg(sessionHolder.getSession(), keyFor(ConnectionFactory.class));

        // Check not null
        Preconditions.requireNonNullArg(sessionHolder.getProfile(), keyFor(AuthRequest.class));
    }

    protected MessageEncoder3 createTransport() {
        ValueResolver transport = ClientFactory3.createClient(moduleRegistry);
        MessageEncoder3 client = new MessageEncoder3(transport, null);
        return client;
    }

    private String keyFor(Class clazz) {
        return qualify(clazz.getName());
    }

    protected RemoteAuthenticationResponse buildCommand(StatusRecord msg,
            String cddcData) {

        RemoteAuthenticationResponse request = new RemoteAuthenticationResponse();
        request.setUserIdentifier(config.getClientId());
        request.setDomain(config.getAccountId());
        request.setChallengeKey(config.getChallengeKey());
        request.setSerialNumber(config.getSerialNumber());
        request.setSequenceNumber(msg.getCode());
        request.setChallengeData(msg.getText());
        request.setCode(msg.getCount());
        request.setMode(msg.getMode());
        request.setBiometricModel(msg.getDetail());
        request.setCddcData(cddcData);
        // The response answers the request it names: its id and its session.
        request.setTitle(config.getTitle());
        request.setSessionId(config.getLabel());

        return request;
    }

    /**
     * The logger receives the activation JSON and the level before the hash is taken. The hash is
     * computed from the crypto module's label under the login-validation tag.
     */
    private String buildSignature(StatusRecord msg)
            throws AuthException {

        String rawInput = JsonMessageBuilder.buildActivationJson(config.getClientId(), config.getSecret());
        logger.setApplicationData(rawInput);

        int api = msg.getLevel();
        logger.setProtectionType(api);

        String tag = ValidationTypes.loginValidation;
        String fields = cryptoModule.getLabel();
        String hash = keyStore.computeHash(tag, fields);
        logger.finish();
        ActivationService.SecureChannel cipher = msg.getReporter();
        return serializer.calculate(cipher, Collections.singletonList(hash));
    }

    /**
     * Validates first, then builds the cddc value and the request, and encodes it with a fresh
     * transport on each call.
     */
    public String submitRequest(StatusRecord msg) throws AuthException, CodedException3 {
        validateRequest(msg);

        String cddc = buildSignature(msg);
        RemoteAuthenticationResponse request = buildCommand(msg, cddc);

        MessageEncoder3 client = createTransport();

        String result = client.encode(request);
        return result;
    }

}
