package app.payload;

import android.content.Context;

import app.analytics.events.ClientException;
import app.analytics.events.ErrorCode;
import app.analytics.events.ResultListener;

import java.util.List;

/**
 * Adapts SecurityBridge to ClientFactory2.ClientApi, rethrowing every ClientException from the
 * bridge as an AuthException with the same error code and cause.
 */
class ClientApiAdapter implements ClientFactory2.ClientApi {

    private final SecurityBridge bridge;

    ClientApiAdapter(SecurityBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public SessionFactory3.Session authenticate(String publicKeyPem, String sessionSecret)
            throws AuthException {
        try {
            return SessionFactory3.createSession(bridge.fetchDevice(publicKeyPem, sessionSecret));
        }
        catch (ClientException e) {
            throw new AuthException(e.getErrorCode(), e.getCause());
        }
    }

    @Override
    public String sendCommand(List<String> packet, String signature, int attempt)
            throws AuthException {
        try {
            return bridge.selectValue(packet, signature, attempt);
        }
        catch (ClientException e) {
            throw new AuthException(e.getErrorCode(), e.getCause());
        }
    }

    @Override
    public void reset() {
        bridge.clearDataRequests();
    }

    @Override
    public void setTimeout(long timeoutMs) throws AuthException {
        try {
            bridge.setTimeout(timeoutMs);
        }
        catch (ClientException e) {
            throw new AuthException(e.getErrorCode(), e.getCause());
        }
    }

    @Override
    public void initialize(Context context, final ConnectionListener listener)
            throws AuthException {
        try {
            // Each bridge callback is forwarded to the matching listener method, and a result code
            // is converted through WarningCode.fromCode first.
            bridge.initialize(context, new ResultListener() {

                @Override
                public void onSuccess() {
                    listener.onConnected();
                }

                @Override
                public void onFailure(int errorCode, Throwable cause) {
                    listener.onError(errorCode, cause);
                }

                @Override
                public void onResult(ErrorCode code) {
                    listener.onMessage(WarningCode.fromCode(code));
                }

                @Override
                public void onReady() {
                    listener.onClosed();
                }
            });
        }
        catch (ClientException e) {
            throw new AuthException(e.getErrorCode(), e.getCause());
        }
    }

    /**
     * Does nothing unless required is true and a provider is given; a provider without permission
     * fails with -8023 before any location request.
     */
    @Override
    public void configure(boolean required,
                          LocationProviderFactory.LocationProvider provider)
            throws ObnezaException {
        if (required && provider != null) {
            if (!provider.hasPermission()) {
                throw new ObnezaException(-8023, null);
            }
            provider.requestLocation();
        }
    }

    @Override
    public void requestBluetoothData() {
        bridge.requestBluetoothData();
    }

    @Override
    public void requestWifiData() {
        bridge.requestWifiData();
    }

    @Override
    public void close() {
        bridge.release();
    }

    /**
     * A fixed 4000 ms, independent of any value passed to setTimeout.
     */
    @Override
    public long getTimeout() {
        return 4000;
    }
}
