package app.payload;

import app.auth.flow.AuthStep;

/**
 * Exposes an activation's account, channel and token.
 */
public interface ActivationInfo extends ServiceContext {
    AuthStep getAccount();

    ActivationService.SecureChannel getListener();

    String getToken();
}
