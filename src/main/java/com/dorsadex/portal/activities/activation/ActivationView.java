/*
 * Callbacks a screen implements to learn whether activation succeeded or failed with a message.
 */
package com.dorsadex.portal.activities.activation;

import app.auth.presenter.AuthView;

public interface ActivationView extends AuthView {
    void onActivationSuccess();
    void finishWithError(String error);
}
