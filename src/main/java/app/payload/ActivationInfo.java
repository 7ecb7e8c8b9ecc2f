package app.payload;

import app.auth.flow.AuthStep;

/**
 * Exposes an activation's account, channel and token.
 */
public interface ActivationInfo extends ServiceContext {
    AuthStep getAccount();

    ActivationService.SecureChannel getListener();

    String getToken();

    /**
     * ProtocolSession's names for the ServiceContext members, which go by their types.
     */
    default OperationListener getOperationListener() {
        return getSecurityPolicy();
    }

    default ConnectionFactory getAppContext() {
        return getDeviceInfo();
    }

    default app.credentials.Credentials getUserInfo() {
        return getProvider();
    }

    /**
     * The token's channel, which gives its serial number and key version.
     */
    default ActivationService.SecureChannel getTokenInfo() {
        return getListener();
    }
}
