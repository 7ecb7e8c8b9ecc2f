/*
 * The contract between the home screen and its presenter. It covers user lists and identity
 * lookups, the support email, verification, authentication, password change and user deletion, and
 * adds these to AuthPresenter.
 */
package com.dorsadex.portal.activities.home;

import android.content.Context;

import app.auth.presenter.AuthPresenter;
import app.credentials.Credentials;

import java.util.ArrayList;

public interface HomePresenter extends AuthPresenter {
    ArrayList<Credentials> getUsers();

    void sendSupportEmail(Context context);

    boolean hasUser();

    void startVerification();

    void showRegistrationDetails();

    void startAuthentication();

    void startChangePassword();

    String getUserName();

    String getUserIdentifier();

    void deleteUser();
}
