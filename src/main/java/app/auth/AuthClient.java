package app.auth;

import android.content.Context;

import ui.ActivityCallback;
import app.auth.flow.session.SessionData;
import app.auth.flow.state.FlowState;
import app.auth.flow.step.StepHandler;
import app.payload.AuthException;
import app.payload.ProtectionClient;
import app.auth.result.ErrorListener;
import app.auth.result.ResultListener;
import app.auth.settings.SecurityConfig;
import app.credentials.CredentialsStore;

/**
 * AuthClient is the contract of the authentication component.
 *
 * <p>Instances are created with AuthClientBuilder:
 *
 * <pre>{@code
 * AuthClient client = new AuthClient.AuthClientBuilder()
 *     .setContext(this)
 *     .setErrorListener(this)
 *     .setResultListener(this)
 *     .setServerUrl(serverUrl)
 *     .setUserId(userId)
 *     .setAppId(appId)
 *     .build();
 * }</pre>
 */
public interface AuthClient {
    /**
     * Set the authentication step handler.
     *
     * @param handler The step handler to use.
     *
     */
    void setStepHandler(StepHandler handler);

    /**
     * Sets the current FlowState instance.
     *
     * @param flowState An application-level FlowState instance to set
     *
     */
    void setFlowState(FlowState flowState);

    /**
     * Set the current session data.
     *
     * @param sessionData Session data in the form of a SessionData instance.
     */
    void setSessionData(SessionData sessionData);

    /**
     * Hands the SDK a command from the server.
     *
     * @param command The server's command.
     *
     */
    void processCommand(String command);

    /**
     * Get the CredentialsStore instance.
     *
     */
    CredentialsStore getInfo();

    /**
     * Builder for AuthClient instances.
     *
     */
    class AuthClientBuilder {
        private ResultListener resultListener;
        private SecurityConfig securityConfig;
        private ErrorListener errorListener;
        private Context context;
        private String userId;
        private String appId;
        private String serverUrl;

        /**
         * Set the AuthClientBuilder's Context.
         *
         * @param context Context instance to pass to the AuthClientBuilder
         *
         * @return An instance of AuthClientBuilder with the provided Context, for further chaining
         */
        public AuthClientBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Set the AuthClientBuilder's ResultListener.
         *
         * @param resultListener ResultListener instance to pass to the AuthClientBuilder
         *
         * @return An instance of AuthClientBuilder with the provided ResultListener, for further chaining
         */
        public AuthClientBuilder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        /**
         * Set the AuthClientBuilder's ErrorListener.
         *
         * @param errorListener ErrorListener instance to pass to the AuthClientBuilder
         *
         */
        public AuthClientBuilder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Set the AuthClientBuilder's base Server Url.
         *
         * @param serverUrl base server url to use for authentication calls
         *
         */
        public AuthClientBuilder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * Creates a ProtectionClient from the collected settings and activates it.
         * A failed activation is ignored.
         */
        public AuthClient build() {
            ProtectionClient client = new ProtectionClient();
            // The user id is passed as the access token and the app id as the device token.
            client.setAccessToken(userId);
            client.setDeviceToken(appId);
            client.initialize(context);
            // The server url is handed to setPin.
            client.setPin(serverUrl);
            // securityConfig has no setter on this builder, so this is always null here.
            client.setConfig(securityConfig);
            client.setResultListener(resultListener);
            client.setErrorListener(errorListener);

            // Activation failures are swallowed; the client is returned either way and callers
            // cannot tell from build whether it is active.
            try {
                client.activate();
            } catch (AuthException e) {}

            return client;
        }

        /**
         *
         * @param userId
         * @return AuthClientBuilder instance with the provided userId
         */
        public AuthClientBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         *
         * @param appId
         * @return AuthClientBuilder instance with the provided appId
         */
        public AuthClientBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }

    ActivityCallback getLifecycleCallback();
}
