package app.payload;

import api.response.ResponseHandler;
import app.auth.error.AuthStatusException;
import app.credentials.Credentials;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one authentication: it runs the queued execution blocks, prompts for local
 * authentication, exchanges the result for tokens and sends the final command text.
 */
public class AuthenticationController implements ResponseHandler.ResponseCallback, MessageListener, ProtocolHandler.TextCallback, ProtocolHandler.StatusCallback {

	private final ConnectionFactory sessionId;
	private final PinpadCallbackDispatcher listener;
	private ValidationRequest2 config;
	private ClientFactory.ClientCallback callbacks;
	private RequestBuilder currentStep;
	private PinpadAuthenticator responseWriter;
	private ActivationService.SecureChannel lastResult;
	private ActivationService cryptoHelper;
	private List<ValidationRequest2.ExecutionBlock> pendingSteps;
	private AuthMethod authMode = AuthMethod.UNKNOWN;
	private ResponseData commandState;
	private final AuthenticationDependencies dependencies;

	/**
	 * Every dependency is checked for null before any field is set, so a missing one fails
	 * construction.
	 */
	public AuthenticationController(AuthenticationDependencies dependencies) {
		this.validateDependencies(dependencies);
		this.dependencies = dependencies;
		this.sessionId = dependencies.getSessionStore();
		this.callbacks = dependencies.getCallbacks();
		this.config = dependencies.getConfig();
		this.listener = dependencies.getPolicy();
		this.responseWriter = new PinpadAuthenticator();
		this.cryptoHelper = new ActivationService();
		this.pendingSteps = new ArrayList<>();
		this.commandState = new ResponseData();
	}

	private String classNameKey(Class type) {
		String key = type.getName();
		return appendSuffix(key);
	}

	/**
	 * Each method sets its own bit in the retries value and leaves the other bits as they are:
	 * NO_PIN gives 0x01, PASSWORD and UNKNOWN give 0x02, FINGERPRINT gives 0x04. Starting from 0
	 * and running PASSWORD then FINGERPRINT leaves 0x06.
	 */
	private void updateAuthenticationFlags(AuthMethod method) {
		int retries = commandState.getRetries();
		switch (method) {
			case NO_PIN:
				retries |= 0x01;
				break;
			case PASSWORD:
			case UNKNOWN:
				retries |= 0x02;
				break;
			case FINGERPRINT:
				retries |= 0x04;
				break;
		}
		commandState.setRetries(retries);
	}

	/**
	 * Only the local and remote blocks do anything. Any other block is dropped silently.
	 */
	private void handleBlockingAction(ValidationRequest2.ExecutionBlock block) throws AuthException {
		switch (block) {
			case BLOCK_EXECUTION_LOCAL_AUTHENTICATION: {
				this.startLocalAuthentication();
				break;
			}
			case BLOCK_EXECUTION_REMOTE_AUTHENTICATION: {
				this.requestRemoteAuthentication();
				break;
			}
		}
	}

	private void registerListeners(ValidationRequest2 request) {
		String key = StringDecoder.getHandlerTag();
		key = appendPrefix(key);
		Preconditions.requireNonNull(request.getDataToDisplay(), key);
		this.listener.notifyRequest(request.getDataToDisplay(), this);
	}

	private void validateDependencies(AuthenticationDependencies dependencies) {
		String dataKey = classNameKey(AuthenticationDependencies.class);

		Preconditions.requireNonNullArg(dependencies, dataKey);
		Preconditions.requireNonNullArg(dependencies.getSessionStore(), classNameKey(ConnectionFactory.class));
		Preconditions.requireNonNullArg(dependencies.getPolicy(), classNameKey(PinpadCallbackDispatcher.class));
		Preconditions.requireNonNullArg(dependencies.getConfig(), classNameKey(ValidationRequest2.class));
		Preconditions.requireNonNullArg(dependencies.getCallbacks(), classNameKey(ClientFactory.ClientCallback.class));

	}

	private String appendSuffix(String s) {
		return s + StringDecoder.getSuffix();
	}

	/**
	 * PASSWORD and UNKNOWN take the activate path and every other method takes preactivate. The
	 * resulting channel and its version are both stored in commandState.
	 */
	private void performAuthentication(AuthMethod method) {
		Credentials credentials = new Credentials(config.getUserIdentifier(), config.getDomain());
		if (method == AuthMethod.PASSWORD || method == AuthMethod.UNKNOWN) {
			lastResult = this.cryptoHelper.activate(credentials, this.sessionId);
		} else {
			lastResult = this.cryptoHelper.preactivate(credentials, this.sessionId);
		}

		Byte aByte = lastResult.getVersion();
		commandState.setOption(lastResult);
		commandState.setFlag(aByte);
	}

	private void validateMessage(PinpadInfo info) {
		String errorKey = classNameKey(PinpadInfo.class);
		Preconditions.requireNonNullArg(info, errorKey);

		if (!(info instanceof SessionStatusMessage)) {
			String msg = StringDecoder.getInvalidTypeMessage() + SessionStatusMessage.class.getName();
			throw new IllegalArgumentException(msg);
		}
	}

	private String appendPrefix(String s) {
		return s + StringDecoder.getPrefix();
	}


	/**
	 * Remote authentication has no action of its own here. It only moves on to the next queued
	 * block, or to the final send when the queue is empty.
	 */
	private void requestRemoteAuthentication() throws AuthException {
		this.continueAuthentication();
	}

	/**
	 * An UNKNOWN local protection type is treated as PASSWORD before the request is built.
	 */
	private void startLocalAuthentication() {
		this.authMode = config.getLocalProtectionType();
		if (this.authMode == AuthMethod.UNKNOWN) {
			this.authMode = AuthMethod.PASSWORD;
		}
		this.sendAuthenticationRequest();
	}

	private void sendAuthenticationRequest() {
		Credentials credentials = new Credentials(config.getUserIdentifier(), config.getDomain());

		AuthConfig authConfig = new AuthConfig();
		authConfig.configure(EnumMapper.mapPinType(this.authMode));
		authConfig.configure(EnumMapper.mapDeviceType(config.getLocalProtectionTypeProvider()));
		authConfig.setCredentials(credentials);
		authConfig.setListener(this);
		this.responseWriter.authenticate(this.sessionId, authConfig);
	}

	/**
	 * When the queue is empty, the command is built and its text is sent to the listener.
	 * Otherwise only the head block is taken off and handled, so each block runs in queue order.
	 */
	private void continueAuthentication() throws AuthException {
		if (pendingSteps.isEmpty()) {
			try {
				this.currentStep = createRequestBuilder(createCommandContext());
				String text = currentStep.buildAndSend(commandState);
				listener.notifyText(text);
			} catch (CodedException3 e) {
				listener.notifyError(e);
			}
		} else {
			ValidationRequest2.ExecutionBlock block = pendingSteps.remove(0);
			this.handleBlockingAction(block);
		}
	}

	private ServiceState createCommandContext() {
		ServiceState state = new ServiceState();
		state.container = sessionId;
		state.config = config;
		return state;
	}

	protected RequestBuilder createRequestBuilder(RequestContext context) {
		return new RequestBuilder(context);
	}


	/**
	 * The flags are updated on the calling thread. The token exchange runs as a task handed to the
	 * client callbacks.
	 */
	/**
	 * The host's acceptance of the transaction: the decision is recorded, the blocks are queued in
	 * the request's order (or from its protection types), the token's channel is opened for its
	 * local protection type, and the first block runs. Later acceptances come from the local authentication.
	 */
	private void startAuthentication() throws AuthException {
		List<ValidationRequest2.ExecutionBlock> blocks = config.getExecutionBlocks();
		pendingSteps = (blocks == null) ? new ArrayList<ValidationRequest2.ExecutionBlock>() : new ArrayList<>(blocks);
		if (pendingSteps.isEmpty()) {
			if (config.getLocalProtectionType() != AuthMethod.UNKNOWN || config.getLevel() == RemoteBiometricProtectionType.UNKNOWN) {
				pendingSteps.add(ValidationRequest2.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
			}
			if (config.getLevel() != RemoteBiometricProtectionType.UNKNOWN) {
				pendingSteps.add(ValidationRequest2.ExecutionBlock.BLOCK_EXECUTION_REMOTE_AUTHENTICATION);
			}
		}
		commandState.setState(RemoteTransactionResponse.ResponseStatus.ACCEPTED);
		dependencies.setResponseStatus(RemoteTransactionResponse.ResponseStatus.ACCEPTED);
		performAuthentication(config.getLocalProtectionType());
		continueAuthentication();
	}

	@Override
	public void onAccept() {
		if (lastResult == null) {
			try {
				startAuthentication();
			} catch (Exception e) {
				listener.notifyError(e);
			}
			return;
		}
		updateAuthenticationFlags(authMode);
		callbacks.onTask(new Runnable() {
			@Override
			public void run() {
				try {
					Byte attempts = config.getAttempts();
					String challenge = config.getDataToSign();
					OtpOutput tokens = lastResult.readRecordWithKey(attempts, challenge);
					String text = tokens.getValue();
					commandState.setText(text);

					// The token text has to be stored before continuing, because the final build
					// reads it from commandState.
					continueAuthentication();
				} catch (AuthStatusException statusException) {
					listener.notifyMessage(statusException);
				} catch (Exception e) {
					listener.notifyError(e);
				}
			}
		});
	}


	@Override
	public void onMessage(PinpadInfo info) {
		validateMessage(info);
		SessionStatusMessage response = (SessionStatusMessage) info;

		SessionStatusMessage.SessionStatus status = response.getStatus();
		// Any status other than PENDING ends the flow with a result. PENDING registers this
		// controller again for the display data.
		if (status != SessionStatusMessage.SessionStatus.PENDING) {
			listener.notifyResult(status);
		} else {
			this.registerListeners(config);
		}

	}


	@Override
	public void onMessage(String s) {
		try {
			// When the configured protection is anything other than PASSWORD, this switches to
			// PASSWORD and runs activation before the payload is sent.
			if (this.isPasswordRequired()) {
				this.authMode = AuthMethod.PASSWORD;
				this.performAuthentication(this.authMode);
			}
			// An empty text is rejected after the password branch has already run, and the
			// rejection is reported as an error.
			Preconditions.requireNonEmpty(s, StringDecoder.getEmptyMessage());

			((ActivationService.ActiveSession) this.lastResult).sendPayload(s);
			this.onAccept();
		} catch (Exception e) {
			this.listener.notifyError(e);
		}
	}


	@Override
	public void onRefuse() {
		// A refusal is reported as an error that carries no exception.
		this.listener.notifyError(null);
	}

	@Override
	public void onError() {
		this.listener.notifyCancel();
	}

	/**
	 * This is true for every protection type except PASSWORD, including UNKNOWN.
	 */
	protected boolean isPasswordRequired() {
		return this.config.getLocalProtectionType() != AuthMethod.PASSWORD;
	}

}
