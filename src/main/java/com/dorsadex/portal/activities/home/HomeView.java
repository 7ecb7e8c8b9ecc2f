/*
 * The screen actions HomePresenterImpl calls: registration details, setup prompt or completion, a
 * one-time password, and the activated user.
 */
package com.dorsadex.portal.activities.home;

import app.auth.presenter.AuthView;
import app.obneza.ObnezaInfo;

public interface HomeView extends AuthView {
    void showDetails(ObnezaInfo obnezaInfo);

    void showSetupPrompt();

    void showSetupComplete();

    void showOtp(String otp);

    void showActiveUser(String user);
}
