package app.payload;

import android.content.Context;

import java.util.Set;

import app.auth.result.ErrorListener;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import app.auth.settings.SecurityConfig;

/**
 * The SDK's component manager: holds the client's context, configuration and listeners, starts the
 * device-data client on activation, and keeps the session callback whose results the commands
 * carry.
 */
class SessionManager implements ComponentBootstrap.ComponentManager {

    private Context context;
    private SecurityConfig config;
    private ResultListener resultListener;
    private ErrorListener errorListener;
    private final SessionCallback sessionCallback = new ProtectionConfig();
    private ClientFactory2.ClientApi clientApi;
    private SecureChannel secureChannel;
    private Transport transport;

    SessionManager(Context context, SecurityConfig config, ResultListener resultListener,
                   ErrorListener errorListener) {
        this.context = context;
        this.config = config;
        this.resultListener = resultListener;
        this.errorListener = errorListener;
    }

    /**
     * Starts the device-data client with the radios and location that the configuration asks for
     * (its timeout is taken in seconds); its failures reach the client's result listener.
     */
    @Override
    public void initialize() {
        clientApi = ClientFactory2.create();
        Set<SecurityConfig.Capability> capabilities = config.getCapabilities();
        try {
            if (capabilities.contains(SecurityConfig.Capability.Bluetooth)) {
                clientApi.lock();
            }
            if (capabilities.contains(SecurityConfig.Capability.WiFi)) {
                clientApi.refresh();
            }
            clientApi.setTimeout(config.getTimeout() * 1000);
            clientApi.configure(capabilities.contains(SecurityConfig.Capability.Geolocation),
                    LocationProviderFactory.create(context, (code, cause) ->
                            resultListener.onFailure(new OperationResult(code, cause))));
            clientApi.initialize(context, new ConnectionListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onError(int code, Throwable cause) {
                    resultListener.onFailure(new OperationResult(code, cause));
                }

                @Override
                public void onMessage(WarningCode warning) {
                }

                @Override
                public void onClosed() {
                }
            });
        } catch (ObnezaException e) {
            resultListener.onFailure(new OperationResult(e.getErrorCode(), e.getCause()));
        } catch (AuthException e) {
            resultListener.onFailure(new OperationResult(-8000, e.getCause()));
        }
    }

    /**
     * Takes the context, configuration and listeners that the client has set since.
     */
    @Override
    public void update(ComponentFactory2.ComponentRegistry container) throws AuthException {
        AppContextProvider provider = (AppContextProvider) container.create(AppContextProvider.class.getName());
        context = provider.getContext();
        config = provider.getAuthService();
        resultListener = KeyProviderLookup.resolveKeyProvider(container);
        errorListener = CallbackLookup.lookupCallback(container);
    }

    @Override
    public SecureChannel getSecureChannel() {
        return secureChannel;
    }

    @Override
    public Transport getTransport() {
        return transport;
    }

    @Override
    public SessionCallback getSessionCallback() {
        return sessionCallback;
    }
}
