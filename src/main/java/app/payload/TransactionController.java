package app.payload;

import app.credentials.Credentials;
import app.auth.error.AuthStatusException;
import api.request.RequestHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs local and then remote authentication blocks in order, opens the secure channel, and then
 * submits the signed request.
 */
public class TransactionController
    implements RequestHandler.RequestCallback, MessageHandler, ProtocolHandler.TextCallback, ProtocolHandler.StatusCallback
{
  private final SessionContext sessionContext;
  private final ResponseNotifier notifier;
  private final ConnectionFactory connectionFactory;
  private StatusRecord statusRecord;
  private AuthRequest request;
  private PinpadAuthenticator authenticator;
  private ActivationService activationService;
  private ActivationService.SecureChannel secureChannel;
  private SignedRequestBuilder requestBuilder;
  private List<AuthRequest.ExecutionBlock> executionBlocks;
  private ClientFactory.ClientCallback clientCallback;
  private AuthMethod authMethod = AuthMethod.UNKNOWN;

  public TransactionController(SessionContext dependencies) {
    // Checks every dependency before any field is assigned, so a null dependency fails here.
    validateContext(dependencies);
    this.sessionContext = dependencies;
    this.connectionFactory = dependencies.getDevice();
    this.clientCallback = dependencies.getFormatter();
    this.request = dependencies.getState();
    this.notifier = dependencies.getCache();

    this.authenticator = new PinpadAuthenticator();
    this.activationService = new ActivationService();

    this.executionBlocks = new ArrayList<>();
    this.statusRecord = new StatusRecord();
  }

  /**
   * Builds the null-argument message key from the class name.
   */
  private String keyName(Class<?> type) {
    return type.getName() + StringDecoder.getNullArgumentSuffix();
  }

  private void validateContext(SessionContext dependencies) {
    Preconditions.requireNonNullArg(dependencies, keyName(SessionContext.class));

    Preconditions.requireNonNullArg(dependencies.getDevice(), keyName(ConnectionFactory.class));

    Preconditions.requireNonNullArg(dependencies.getCache(), keyName(ResponseNotifier.class));

    Preconditions.requireNonNullArg(dependencies.getState(), keyName(AuthRequest.class));

    Preconditions.requireNonNullArg(dependencies.getFormatter(), keyName(ClientFactory.ClientCallback.class));
  }

  // Records the used local authentication method as a bit flag
  private void updateFlags(AuthMethod authMethod) {
    // Adds to the bits already recorded, so repeated methods combine. For example, password
    // followed by fingerprint gives 2|4 = 6.
    int flags = statusRecord.getLevel();
    switch (authMethod)

    {
      case NO_PIN:
        flags |= 1;
        break;

      case PASSWORD:
      // UNKNOWN is recorded like PASSWORD, matching the fallback in runLocal.
      case UNKNOWN:
        flags |= 2;
        break;

      case FINGERPRINT:
        flags |= 4;
        break;
    }

    statusRecord.setLevel(flags);
  }

  private void dispatchBlock(AuthRequest.ExecutionBlock executionBlock) throws AuthException {
    switch (executionBlock)
    {
      case BLOCK_EXECUTION_LOCAL_AUTHENTICATION:
        runLocal();
        break;
      case BLOCK_EXECUTION_REMOTE_AUTHENTICATION:
        runRemote();
        break;
    }

  }

  private void openChannel(AuthMethod authMethod) {
    Credentials session = new Credentials(this.request.getClientId(), this.request.getAccountId());
    // PASSWORD and UNKNOWN take activate; every other method takes preactivate.
    if (authMethod == AuthMethod.PASSWORD || authMethod == AuthMethod.UNKNOWN)
    {
      this.secureChannel = this.activationService.activate(session, this.connectionFactory);
    } else {
      this.secureChannel = this.activationService.preactivate(session, this.connectionFactory);
    }
    Byte version = this.secureChannel.getVersion();

    this.statusRecord.setReporter(this.secureChannel);
    this.statusRecord.setCode(version);
  }

  private void validateMessage(PinpadInfo message) {
    Preconditions.requireNonNullArg(message, keyName(PinpadInfo.class));

    // Any message type other than SessionStatusMessage is refused before the cast in handle.
    if (!(message instanceof SessionStatusMessage))
    {

      throw new IllegalArgumentException(StringDecoder.getWrongTypeMessage() + SessionStatusMessage.class.getName());
    }
  }

  private void runRemote() throws AuthException {
    processNextBlock();
  }

  private void runLocal() {
    this.authMethod = this.request.getAuthType();

    // A request without a method is authenticated with a password.
    if (this.authMethod == AuthMethod.UNKNOWN)
    {
      this.authMethod = AuthMethod.PASSWORD;
    }

    startLocalAuth();
  }

  private void startLocalAuth() {
    Credentials session = new Credentials(this.request.getClientId(), this.request.getAccountId());

    AuthConfig authConfig = new AuthConfig();
    authConfig.setAuthType(EnumMapper.mapPinType(this.authMethod));
    authConfig.configure(EnumMapper.mapDeviceType(this.request.getMode()));
    authConfig.setSession(session);
    authConfig.setListener(this);

    // The result comes back through onMessage, onRefuse or onError, because this controller is the
    // listener.
    this.authenticator.authenticate(this.connectionFactory, authConfig);
  }

  private void finishAuth() throws AuthException {
    // Blocks must exist before processNextBlock runs, so building them comes first.
    buildExecutionBlocks();

    openChannel(this.request.getAuthType());
    processNextBlock();
  }

  private void buildExecutionBlocks() {
    // The list is copied so that removing blocks never changes the request's own list.
    this.executionBlocks = (this.request.getExecutionBlocks() == null) ? new ArrayList<>() :
        new ArrayList<>(this.request.getExecutionBlocks());

    if (this.executionBlocks.isEmpty()) {
      if (this.request.getAuthType() != AuthMethod.UNKNOWN)
      {
        this.executionBlocks.add(AuthRequest.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
      }
      if (this.request.getLevel() != RemoteBiometricProtectionType.UNKNOWN)
      {
        this.executionBlocks.add(AuthRequest.ExecutionBlock.BLOCK_EXECUTION_REMOTE_AUTHENTICATION);
      }
      // With neither method known, one local block is still added, so the list is never left
      // empty.
      if (this.request.getAuthType() == AuthMethod.UNKNOWN && this.request
          .getLevel() == RemoteBiometricProtectionType.UNKNOWN)
      {
        this.executionBlocks.add(AuthRequest.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
      }
    }
  }

  private void processNextBlock() throws AuthException {
    // Only once every block has run is the signed request submitted and its result reported.
    if (this.executionBlocks.isEmpty()) {
      try {
        this.requestBuilder = createBuilder(createRequest());
        String str = this.requestBuilder.submitRequest(this.statusRecord);
        this.notifier.notifyMessage(str);
      } catch (CodedException3 exception) {
        this.notifier.notifyException(exception);
      }
    } else {
      // Blocks are taken from the front, so they run in list order.
      dispatchBlock(this.executionBlocks.remove(0));
    }
  }

  private SessionState createRequest() {
    SessionState sessionState = new SessionState();
    sessionState.session = this.connectionFactory;
    sessionState.profile = this.request;
    return sessionState;
  }

  /**
   * Protected so that a subclass can supply a different builder.
   */
  protected SignedRequestBuilder createBuilder(SessionHolder instance) {
    return new SignedRequestBuilder(instance);
  }

  @Override
  public void onAccept() {
    // The host's acceptance of the request it was shown: the flow goes on as handle does for a
    // request with nothing to show. Later acceptances come from the local authentication.
    if (this.secureChannel == null) {
      try {
        this.sessionContext.setUserChoice(RemoteAuthenticationResponse.UserChoice.ACCEPTED);
        this.statusRecord.setMode(RemoteAuthenticationResponse.UserChoice.ACCEPTED);
        finishAuth();
      } catch (Exception exception) { this.notifier.notifyException(exception); }
      return;
    }
    updateFlags(this.authMethod);
    // The channel read and the next block run on the client callback's task, not on the caller's
    // thread.
    this.clientCallback.onTask(new Runnable()
    {
      @Override
      public void run() {
        try {
          String respText = TransactionController.this.secureChannel.readRecordWithKey(TransactionController.this.request.
              getCryptoAppIndex().byteValue(), TransactionController.this.request.getChallengeData()).getValue();

          TransactionController.this.statusRecord.setText(respText);
          TransactionController.this.processNextBlock();
        } catch (AuthStatusException exception) {
          TransactionController.this.notifier.notifyException(exception);
        } catch (Exception ex) {
          TransactionController.this.notifier.notifyException(ex);
        }
      }
    });
  }

  @Override
  public void handle(PinpadInfo message) throws AuthException {
    validateMessage(message);
    SessionStatusMessage sessionStatusMessage = (SessionStatusMessage)message;
    // Anything except PENDING is reported as the final status and ends the flow.
    if (sessionStatusMessage.getStatus() != SessionStatusMessage.SessionStatus.PENDING) {
      this.notifier.notifyStatus(sessionStatusMessage.getStatus()); return;
    }
    // When a nonce is present, it is sent to the notifier with this controller as the handler, and
    // the flow stops here.
    if (this.request.getNonce() != null) {
      this.notifier.notifyMessageWithType(this.request.getNonce(), this); return;
    }
    this.sessionContext
        .setUserChoice(RemoteAuthenticationResponse.UserChoice.ACCEPTED);
    this.statusRecord.setMode(RemoteAuthenticationResponse.UserChoice.ACCEPTED);

    finishAuth();
  }

  @Override
  public void onMessage(final String message)
  {
    try
    {
      // Any method other than PASSWORD reopens the channel as a password session before the
      // payload is sent.
      if (needsPasswordEntry())
      {
        this.authMethod = AuthMethod.PASSWORD;

        openChannel(this.authMethod);
      }
      // An empty message is rejected before sending and reported through the catch block.
      Preconditions.requireNonEmpty(message, StringDecoder.getEmptyInputMessage());

      ((ActivationService.ActiveSession)this.secureChannel).sendPayload(message);
      onAccept();
    } catch (Exception exception) { this.notifier.notifyException(exception); }
  }

  @Override
  public void onRefuse()
  {
    // A refusal is reported as an exception with a null cause.
    this.notifier.notifyException((Exception)null);
  }

  @Override
  public void onError() {
    // An error callback finishes the flow as completed.
    this.notifier.notifyCompleted();
  }

  protected boolean needsPasswordEntry() {
    return this.request.getAuthType() != AuthMethod.PASSWORD;
  }
}
