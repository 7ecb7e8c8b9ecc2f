package app.payload;

import android.content.Context;

import java.util.Set;

import app.auth.result.ErrorListener;
import app.auth.result.ErrorStatus;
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
    private final MainThreadPoster poster = new MainThreadPoster();
    private LocationProviderFactory.LocationProvider location;

    SessionManager(Context context, SecurityConfig config, ResultListener resultListener,
                   ErrorListener errorListener) {
        this.context = context;
        this.config = config;
        this.resultListener = resultListener;
        this.errorListener = errorListener;
    }

    /**
     * Starts the device-data client with the radios and location that the configuration asks for
     * (its timeout is taken in seconds, as the SDK's location search counts them). Its failures
     * reach the client's result listener and its warnings the error listener, on the main thread;
     * a location that cannot be had does not stop the collection.
     */
    @Override
    public void initialize() {
        ClientFactory2.ClientApi clientApi = ClientFactory2.create();
        Set<SecurityConfig.Capability> capabilities = config.getCapabilities();
        try {
            if (capabilities.contains(SecurityConfig.Capability.Bluetooth)) {
                clientApi.requestBluetoothData();
            }
            if (capabilities.contains(SecurityConfig.Capability.WiFi)) {
                clientApi.requestWifiData();
            }
            clientApi.setTimeout(config.getTimeout() * 1000);
            clientApi.initialize(context, new ConnectionListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onError(int code, Throwable cause) {
                    report(code, cause);
                }

                /**
                 * A warning carries no number of its own: its place in WarningCode is its code.
                 */
                @Override
                public void onMessage(WarningCode warning) {
                    poster.post(() -> errorListener.onStatus(new ErrorStatus(warning.ordinal())));
                }

                @Override
                public void onClosed() {
                }
            });
        } catch (AuthException e) {
            report(-8000, e.getCause());
        }
        location = LocationProviderFactory.create(context, this::report);
        try {
            clientApi.configure(capabilities.contains(SecurityConfig.Capability.Geolocation), location);
        } catch (ObnezaException e) {
            report(e.getErrorCode(), e.getCause());
        }
    }

    /**
     * The fix that the location search found, for the commands to carry; null until there is one.
     */
    LocationProviderFactory.LocationProvider.Coordinates getCoordinates() {
        return location.getCoordinates();
    }

    private void report(int code, Throwable cause) {
        poster.post(() -> resultListener.onFailure(new OperationResult(code, cause)));
    }

    /**
     * Takes the context, configuration and listeners that the client has set since.
     */
    @Override
    public void update(ComponentFactory2.ComponentRegistry container) throws AuthException {
        AppContextProvider provider = (AppContextProvider) container.create(AppContextProvider.class.getName());
        context = provider.getContext();
        config = provider.getSecurityConfig();
        resultListener = KeyProviderLookup.resolveKeyProvider(container);
        errorListener = CallbackLookup.lookupCallback(container);
    }

    /**
     * This manager holds no secure channel or transport of its own: the flows make theirs.
     */
    @Override
    public SecureChannel getSecureChannel() {
        return null;
    }

    @Override
    public Transport getTransport() {
        return null;
    }

    @Override
    public SessionCallback getSessionCallback() {
        return sessionCallback;
    }
}
