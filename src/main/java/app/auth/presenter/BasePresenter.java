/*
 * Shared presenter logic that links an authentication client to an orchestration server and an
 * AuthView. initialize reads the stored tenant, session and domain, then builds the
 * OrchestrationClient. Only when a domain is stored does it also create the client delegate with a
 * ServerRequests handler. sendCommand sends the delegate's commands to the server, counts each
 * reply on the view and hands it back to the delegate. Lifecycle calls reach the delegate while it
 * exists, and release drops it and cancels pending server calls.
 */
package app.auth.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import api.request.RequestHandler;
import api.response.ResponseHandler;
import app.auth.flow.AuthErrorInfo;
import app.obneza.Environment;
import app.orchestration.OrchestrationFactory;
import app.auth.AuthClient;
import app.credentials.Credentials;
import app.payload.ProtectionClient;
import app.payload.ProtocolHandler;

import com.dorsadex.portal.network.OrchestrationClient;
import com.dorsadex.portal.network.http.ConnectivityHandler;
import com.dorsadex.portal.utils.MessageResolver;
import com.dorsadex.portal.utils.PortalSettings;
import com.dorsadex.portal.utils.StatusMessages;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter<T extends AuthView> implements AuthPresenter {
    private static final String KEY_TENANT = "TENANT";
    private static final String KEY_SESSION_ID = "SESSION_ID";
    private static final String KEY_DOMAIN = "DOMAIN";

    private static final String UNKNOWN_TENANT = "noTenant";
    private static final String UNKNOWN_SESSION = "noSession";

    /**
     * Null until initialize finds a stored domain, and null again after release; each use checks
     * for null, so without a delegate the lifecycle calls do nothing.
     */
    private AuthClient delegate;
    /**
     * Holds the raw stored value, which may be null; getTenant returns it unchanged.
     */
    private String tenant;

    private T view;
    private Context appContext;
    protected OrchestrationClient orchestrationClient;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Counts the replies received since the last updateProgress call.
     */
    private int requestCount;
    /**
     * Set by attach and used as the owner of the accept dialog.
     */
    private Activity activity;

    public BasePresenter(@NonNull final T view, @NonNull final Context appContext) {
        this.view = view;
        this.appContext = appContext;
    }

    /**
     * Starting a new progress resets the count, so after this call three successful replies report
     * 1, 2 and 3 to the view.
     */
    protected final void updateProgress(int labelId, int maxProgress) {
        view.updateProgress(labelId, maxProgress);
        requestCount = 0;
    }

    @Override
    public void attach(@NonNull Activity activity) {
        // The Activity is kept even when no delegate exists yet; only a delegate present at this
        // moment gets the attach call.
        this.activity = activity;
        if (delegate != null) {
            delegate.getLifecycleCallback().attach(activity);
        }
    }

    @Override
    public void onMessage(String message) {
        showError(message);
    }

    protected void showError(String message) {
        view.hideProgress();
        view.showError(message);
    }

    /**
     * initialize must have run first, because orchestrationClient is only built there. The
     * subscription goes into disposables so release can cancel it. A reply with a command goes
     * back to the delegate. Without a delegate or a command, the reply's command value is shown as
     * the error. A failed call shows the message StatusMessages derives from the error.
     */
    protected final void sendCommand(final String command) {
        disposables.add(orchestrationClient.sendCommand(command).subscribe(response -> {
                    incrementRequestCount();
                    if (delegate != null && response.getCommand() != null) {
                        delegate.processCommand(response.getCommand());

                    } else {
                        showError(response.getCommand());
                    }
                }, error -> showError(StatusMessages.INSTANCE.getErrorMessage(appContext, error))
        ));
    }

    protected final void incrementRequestCount() {
        view.setRequestCount(++requestCount);
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.getLifecycleCallback().onActivityCreated();
        }
    }

    /**
     * Returns null when no login has been activated, otherwise wraps the stored login id.
     */
    protected final Credentials getActiveUser() {
        final String userId = PortalSettings.Companion.getActivatedLogin(appContext);

        return (userId != null)
                ? new Credentials(userId)
                : null;
    }

    @Override
    public void initialize() {
        tenant = PortalSettings.Companion.getStoredValue(appContext, KEY_TENANT);
        String session = PortalSettings.Companion.getStoredValue(appContext, KEY_SESSION_ID);

        // The fallback is only used for the client; the stored tenant stays as read
        String tenantValue = tenant;
        if (tenantValue == null) {
            tenantValue = UNKNOWN_TENANT;
        }

        if (session == null) {
            session = UNKNOWN_SESSION;
        }

        Environment env = Environment.storage.load(appContext);

        orchestrationClient = new OrchestrationClient(tenantValue, session, env,
                new ConnectivityHandler(appContext), appContext.getResources(), null);

        String domain = PortalSettings.Companion.getStoredValue(appContext, KEY_DOMAIN);

        if (domain != null) {
            // The presenter itself is passed to the factory. One ServerRequests object is
            // registered as both request and response handler, so both kinds of server request
            // reach the same view.
            delegate = OrchestrationFactory.INSTANCE.createClient(appContext, this, domain);
            ServerRequests requests = new ServerRequests();
            ((ProtectionClient) delegate).setRequestHandler(requests);
            ((ProtectionClient) delegate).setResponseHandler(requests);
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.getLifecycleCallback().onActivityPaused();
        }
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.getLifecycleCallback().onActivityStopped();
        }
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.getLifecycleCallback().onActivityDestroyed();
        }
    }

    @Override
    public void release() {
        // After this, every lifecycle forward does nothing. clear disposes the pending server
        // calls but leaves the container usable for later sendCommand calls.
        delegate = null;
        disposables.clear();
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.getLifecycleCallback().onActivityStarted();
        }
    }

    protected final Context getAppContext() {
        return appContext;
    }

    protected final AuthClient getDelegate() {
        return delegate;
    }

    protected final String getTenant() {
        return tenant;
    }

    protected final T getView() {
        return view;
    }

    /**
     * The requests that the server starts, a remote authentication or a transaction to validate:
     * the SDK's commands go to the server, the user decides in the accept dialog, and the outcome
     * is shown.
     */
    private final class ServerRequests implements RequestHandler, ResponseHandler {
        @Override
        public void onStart() {
            // Hides the progress as soon as the SDK starts handling a request.
            view.hideProgress();
        }

        @Override
        public void onError(AuthErrorInfo errorInfo) {
            // MessageResolver turns the SDK error code into user text.
            showError(MessageResolver.INSTANCE.getErrorMessage(appContext, errorInfo.getCode()));
        }

        @Override
        public void onMessage(String command) {
            // SDK output is routed to the server, and sendCommand brings the reply back to the
            // delegate.
            sendCommand(command);
        }

        @Override
        public void onChallenge(RequestStatus status) {
            view.showMessage(String.valueOf(status));
        }

        @Override
        public void onChallenge(ResponseStatus status) {
            view.showMessage(String.valueOf(status));
        }

        @Override
        public void onDecision(RequestDecision decision) {
            view.showMessage(String.valueOf(decision));
        }

        @Override
        public void onDecision(ResponseDecision decision) {
            view.showMessage(String.valueOf(decision));
        }

        @Override
        public void onRequest(String text, RequestCallback callback) {
            ask(text, callback);
        }

        @Override
        public void onRequest(String text, ResponseCallback callback) {
            ask(text, callback);
        }

        /**
         * Only acceptance answers the SDK: the accept dialog's decline just closes it.
         */
        private void ask(String text, final Object callback) {
            // Whichever of the two callback types arrived, it is cast to
            // ProtocolHandler.StatusCallback when the user accepts.
            StatusMessages.INSTANCE.showAcceptDialog(activity, text,
                    (dialog, which) -> ((ProtocolHandler.StatusCallback) callback).onAccept());
        }
    }
}
