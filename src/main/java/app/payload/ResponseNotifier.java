package app.payload;

import app.auth.error.AuthStatusException;
import app.auth.flow.AuthErrorInfo;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import api.request.RequestHandler;

/**
 * Posts request-handler events to the main thread; the handler is looked up from the factory on
 * every post rather than cached.
 */
public class ResponseNotifier {
	private MainThreadPoster handler;
	private ConnectionFactory session;

	public ResponseNotifier(MainThreadPoster handler, ConnectionFactory session) {
		this.handler = handler;
		this.session = session;
	}

	/**
	 * Any status other than the three mapped ones becomes Unknown, so new statuses fall through
	 * quietly.
	 */
	private RequestHandler.RequestStatus mapStatus(SessionStatusMessage.SessionStatus status) {
		switch (status) {
			case ACCEPTED:
				return RequestHandler.RequestStatus.Accepted;
			case REFUSED:
				return RequestHandler.RequestStatus.Refused;
			case EXPIRED:
				return RequestHandler.RequestStatus.Expired;
			default:
				return RequestHandler.RequestStatus.Unknown;
		}
	}

	/**
	 * Choices other than ACCEPTED or REFUSED map to null, and that null is passed on to
	 * onDecision.
	 */
	private RequestHandler.RequestDecision mapAcceptance(RemoteAuthenticationResponse.UserChoice choice) {
		switch (choice) {
			case ACCEPTED:
				return RequestHandler.RequestDecision.Accepted;
			case REFUSED:
				return RequestHandler.RequestDecision.Refused;
			default:
				return null;
		}
	}

	public void notifyCompleted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestHandlerLookup.getCoreReport(session).onStart();
			}
		});
	}

	public void notifyResponse(AuthStatusException exception) {
		final AuthErrorInfo errorInfo = new AuthErrorInfo(exception);
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestHandlerLookup.getCoreReport(session).onError(errorInfo);
			}
		});
	}

	public void notifyAcceptance(final RemoteAuthenticationResponse.UserChoice choice) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestHandlerLookup.getCoreReport(session).onDecision(mapAcceptance(choice));
			}
		});
	}

	public void notifyStatus(SessionStatusMessage.SessionStatus status) {
		// The status is mapped before posting, so the posted task only carries the already
		// converted value.
		final RequestHandler.RequestStatus requestStatus = mapStatus(status);
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestHandlerLookup.getCoreReport(session).onChallenge(requestStatus);
			}
		});
	}

	public void notifyException(Exception exception) {
		// Request-side failures report code -8005, distinct from the -8008 used by ResultNotifier.
		final OperationResult result = new OperationResult(-8005, exception);
		handler.post(new Runnable() {
			@Override
			public void run() {
				ResultListener listener = KeyProviderLookup.resolveKeyProvider(session);
				Preconditions.requireState(listener, StringDecoder.missingRequestListenerMessage());
				listener.onFailure(result);
			}
		});
	}

	public void notifyMessage(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestHandlerLookup.getCoreReport(session).onMessage(message);
			}
		});
	}

	public void notifyMessageWithType(final String message, final RequestHandler.RequestCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RequestHandlerLookup.getCoreReport(session).onRequest(message, callback);
			}
		});
	}
}
