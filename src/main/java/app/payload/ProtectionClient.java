/*
 * Implements AuthClient as a facade that gathers the host's settings into a single
 * ComponentRegistry and hands that registry to every flow. After activate creates a controller,
 * the context, config, result-listener and error-listener setters push the registry to it through
 * dispatchReport. Before activate, those pushes do nothing. The flow starters setStepHandler,
 * setFlowState and setSessionData first validate and store their argument, then start activation,
 * a password change or authentication through the ClientFactory callback. Activity lifecycle
 * events reach the same registry through listenerRegistry, which the constructor installs as the
 * registry's config.
 */
package app.payload;

import android.app.Activity;
import android.content.Context;

import api.request.RequestHandler;
import api.response.ResponseHandler;

import app.auth.AuthClient;
import app.auth.flow.state.FlowState;
import app.auth.flow.step.StepHandler;
import app.auth.flow.session.SessionData;
import app.auth.result.ErrorListener;
import app.auth.result.ResultListener;
import app.auth.settings.SecurityConfig;
import app.credentials.CredentialsStore;
import ui.ActivityCallback;

public class ProtectionClient implements AuthClient {
    /**
     * Starts each flow and handles commands, always with the whole registry.
     */
    private ClientFactory.ClientCallback config = ClientFactory.create();
    private ComponentFactory2.ComponentRegistry registry = ComponentFactory2.create();
    /**
     * Null until activate runs, so setters called earlier only fill the registry.
     */
    private ComponentBootstrap.ComponentManager controller;
    /**
     * Shared with the registry by the constructor, so lifecycle events and flows see the same
     * dispatcher.
     */
    private ActivityLifecycleDispatcher listenerRegistry = new ActivityLifecycleDispatcher();

    public ProtectionClient() {
        registry.setConfig(listenerRegistry);
    }

    /**
     * Sends the current registry to the controller; it is a no-op while activate has not run.
     */
    private void dispatchReport() throws AuthException {
        if (controller != null) {
            controller.update(registry);
        }
    }

    @Override
    public ActivityCallback getLifecycleCallback() {
        return new ActivityCallback() {
            @Override
            public void attach(Activity activity) {
                // Attaching records the activity and reports a resume at once, so the dispatcher
                // treats a newly attached activity as resumed.
                listenerRegistry.setActivity(activity);
                listenerRegistry.onResume(activity);
            }

            @Override
            public void onActivityCreated() {
                listenerRegistry.onCreate();
            }

            @Override
            public void onActivityStopped() {
                listenerRegistry.onStop();
            }

            @Override
            public void onActivityDestroyed() {
                listenerRegistry.onDestroy();
            }

            @Override
            public void onActivityPaused() {
                listenerRegistry.onPause();
            }

            @Override
            public void onActivityStarted() {
                listenerRegistry.onStart();
            }
        };
    }

    public void initialize(Context context) {
        // A null context is rejected before anything is stored.
        Preconditions.requireNonNull(context, Messages.contextRequired());
        registry.setContext(context);

        // AuthException from the controller update is swallowed, so this setter never fails
        // because of the controller.
        try {
            dispatchReport();
        } catch (AuthException e) {
            // errors from the controller are ignored here
        }
    }

    public void setConfig(SecurityConfig configuration) {
        // A null configuration is replaced by a default SecurityConfig, so the registry never
        // holds null app info.
        if (configuration == null) {
            registry.setAppInfo(new SecurityConfig());
        } else {
            registry.setAppInfo(configuration);
        }

        try {
            dispatchReport();
        } catch (AuthException e) {
            // errors from the controller are ignored here
        }
    }

    public void setResultListener(ResultListener client) {
        // The listener must pass requireState before it is stored and pushed.
        Preconditions.requireState(client, Messages.resultListenerRequired());
        registry.setKeyProvider(client);

        try {
            dispatchReport();
        } catch (AuthException e) {
            // errors from the controller are ignored here
        }
    }

    public void setErrorListener(ErrorListener callback) {
        Preconditions.requireState(callback, Messages.errorListenerRequired());
        registry.setSecretProvider(callback);

        try {
            dispatchReport();
        } catch (AuthException e) {
            // errors from the controller are ignored here
        }
    }

    /**
     * The host's handler for the requests the server starts: remote authentications (9-10).
     */
    public void setRequestHandler(RequestHandler handler) {
        // No dispatchReport follows, unlike the listener setters.
        registry.setRequestHandler(handler);
    }

    /**
     * The host's handler for the transactions the server asks it to validate (11-12).
     */
    public void setResponseHandler(ResponseHandler handler) {
        registry.setResponseHandler(handler);
    }

    @Override
    public void setStepHandler(StepHandler extendedCallback) {
        // Both the handler and its listener are checked before the registry is changed, so a
        // rejected handler leaves no partial state.
        Preconditions.requireNonNull(extendedCallback, Messages.stepHandlerRequired());
        Preconditions.requireState(extendedCallback.getListener(), Messages.stepListenerRequired());
        registry.setSessionInfo(extendedCallback);
        // Activation starts right away, so every setting it reads must already be in the registry.
        config.startActivation(registry);
    }

    @Override
    public void setFlowState(FlowState session) {
        Preconditions.requireNonNull(session, Messages.flowStateRequired());
        Preconditions.requireState(session.getListener(), Messages.flowStateListenerRequired());
        registry.setFlowState(session);
        // Starts the password-change flow with the registry that now holds this flow state.
        config.startPasswordChange(registry);
    }

    @Override
    public void setSessionData(SessionData request) {
        Preconditions.requireNonNull(request, Messages.sessionDataRequired());
        Preconditions.requireState(request.getCallback(), Messages.sessionCallbackRequired());
        registry.setSessionData(request);
        // The request's callback is also stored as the result callback before authentication
        // starts.
        registry.setResultCallback(request.getCallback());
        config.startAuthentication(registry);
    }

    @Override
    public void processCommand(String command) {
        // An empty command is rejected; otherwise the command and the registry go to
        // handleCommand.
        Preconditions.requireNonEmpty(command, Messages.userIdRequired());
        config.handleCommand(registry, command);
    }

    @Override
    public CredentialsStore getInfo() {
        // Returns a new AccountRepository on each call, each one over the same registry.
        return new AccountRepository(registry);
    }

    public void setAccessToken(String context) {
        // The value must pass checkContextTokens and is stored as the registry's app id.
        Preconditions.checkContextTokens(context);
        registry.setAppId(context);
    }

    public void activate() throws AuthException {
        // Builds the controller from the registry and initializes it. An AuthException propagates
        // to the caller. A second call replaces the controller.
        controller = ComponentBootstrap.getManager(registry);
        controller.initialize();
    }

    public void setDeviceToken(String context) {
        Preconditions.checkContextTokens(context);
        // Validated the same way as setAccessToken, but stored as the user name.
        registry.setUserName(context);
    }

    public void setPin(String context) {
        // Must be non-empty, and is stored as the session token.
        Preconditions.requireNonEmpty(context, Messages.sessionTokenRequired());
        registry.setSessionToken(context);
    }
}
