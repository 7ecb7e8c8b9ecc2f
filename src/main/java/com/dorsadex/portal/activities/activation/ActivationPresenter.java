/*
 * Presenter contract that adds activation with a user id and an activation value.
 */
package com.dorsadex.portal.activities.activation;

import app.auth.presenter.AuthPresenter;

public interface ActivationPresenter extends AuthPresenter {
    void activate(String user, String activation);
}
