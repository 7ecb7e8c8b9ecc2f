package app.payload;

import app.auth.error.AuthStatusException;
import app.auth.flow.AuthErrorInfo;
import app.auth.flow.state.FlowListener;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;

/**
 * Relays operation events to the flow and result listeners, always by posting to the main-thread
 * poster so callbacks never run on the caller's thread.
 */
public class ResultNotifier implements OperationListener {
	private final MainThreadPoster handler;
	private final FlowListener callback;
	private final ResultListener errorCallback;

	/**
	 * The flow listener and result listener are fetched once here, so later changes in the session
	 * or factory are not seen.
	 */
	public ResultNotifier(MainThreadPoster handler, ConnectionFactory factory, CredentialProvider session) {
		this.handler = handler;
		callback = session.getCredentials();
		errorCallback = KeyProviderLookup.resolveKeyProvider(factory);
	}

	@Override
	public void onSuccess() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
	}

	@Override
	public void onResult(AuthStatusException exception) {
		final AuthErrorInfo errorInfo = new AuthErrorInfo(exception);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(errorInfo);
			}
		});
	}

	@Override
	public void onProtocolError(final AuthException error) {
		// Protocol errors, plain exceptions and failures all report the same code -8008; only
		// onExceptionWithCode passes a caller-chosen code.
		final OperationResult result = new OperationResult(-8008, error);
		handler.post(new Runnable() {
			@Override
			public void run() {
				errorCallback.onFailure(result);
			}
		});
	}

	@Override
	public void onException(Exception exception) {
		final OperationResult result = new OperationResult(-8008, exception);
		handler.post(new Runnable() {
			@Override
			public void run() {
				errorCallback.onFailure(result);
			}
		});
	}

	@Override
	public void onExceptionWithCode(Exception exception, int code) {
		final OperationResult result = new OperationResult(code, exception);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only this path checks the listener before use; the other failure paths call
				// errorCallback directly.
				ResultListener listener = errorCallback;
				Preconditions.requireState(listener, StringDecoder.missingOperationListenerMessage());
				listener.onFailure(result);
			}
		});
	}

	@Override
	public void onMessage(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMessage(message);
			}
		});
	}

	/**
	 * Cancellation is reported to the flow listener as onFinish, not as a failure.
	 */
	@Override
	public void onCancel() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFinish();
			}
		});
	}

	@Override
	public void onFailure(Exception exception) {
		final OperationResult result = new OperationResult(-8008, exception);
		handler.post(new Runnable() {
			@Override
			public void run() {
				errorCallback.onFailure(result);
			}
		});
	}
}
