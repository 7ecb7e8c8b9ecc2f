/*
 * Drives the home screen. It reads users from the AuthClient's credential store, starts
 * second-step authentication and password-change flows, and reports outcomes to HomeView. The
 * awaitingVerification flag links startVerification to onCompleted: while the flag is set, a
 * completed authentication flips the saved fingerprint setting, and onOtp or onResult clear the
 * flag, so those outcomes leave the setting unchanged. deleteUser removes the active user and its
 * saved keys, then makes the first remaining user the activated one or asks the view to prompt for
 * setup.
 */
package com.dorsadex.portal.activities.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.auth.presenter.BasePresenter;
import app.obneza.ObnezaInfo;
import app.auth.AuthClient;
import app.credentials.Credentials;
import app.credentials.CredentialsStore;
import app.credentials.SessionInfo;
import app.auth.flow.AuthErrorInfo;
import app.auth.flow.AuthStep;
import app.auth.flow.LoginMode;
import app.auth.flow.session.ResultCallback;
import app.auth.flow.session.SessionData;
import app.auth.flow.state.FlowListener;
import app.auth.flow.state.FlowState;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.utils.ActivityUtils;
import com.dorsadex.portal.utils.MessageResolver;
import com.dorsadex.portal.utils.PortalSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class HomePresenterImpl extends BasePresenter<HomeView> implements HomePresenter, ResultCallback {

    /**
     * Prefix joined with a user id to form that user's fingerprint key, e.g. user id "u1" gives
     * "FINGERPRINT_ENABLEDu1".
     */
    private static final String FINGERPRINT_ENABLED_KEY = "FINGERPRINT_ENABLED";

    /**
     * Settings key holding the user id of the activated user. deleteUser clears it and writes it
     * again when any user remains.
     */
    private static final String ACTIVATED_USER_KEY = "ACTIVATED_LOGIN";

    /**
     * Set by startVerification() and cleared by the next onCompleted, onOtp or onResult. It
     * decides whether onCompleted toggles fingerprint protection.
     */
    private boolean awaitingVerification;

    public HomePresenterImpl(HomeView view, Context applicationContext) {
        super(view, applicationContext);
    }

    /**
     * Returns an empty list instead of null when the delegate, its store or the store's list is
     * missing, so callers can iterate without checks.
     */
    @Override public ArrayList<Credentials> getUsers() {
        AuthClient delegate = getDelegate();
        CredentialsStore store;
        List<Credentials> list;
        if (delegate != null && (store = delegate.getInfo()) != null) {
            list = store.getCredentials();
        } else {
            list = null;
        }
        ArrayList<Credentials> users = (ArrayList<Credentials>) list;
        return users == null ? new ArrayList<>() : users;
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The support address and a
     * fixed subject are prefilled.
     */
    @Override public void sendSupportEmail(Context context) {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", "support@portal.example", null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MyPortal app");

        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Any authentication error also ends a pending verification, so the fingerprint setting keeps
     * its value. It shows one fixed local-authentication message rather than the error's details.
     */
    @Override public void onResult(AuthErrorInfo error) {
        awaitingVerification = false;
        showError(getAppContext().getString(R.string.error_local_authentication));
    }

    @Override public void onOtp(String otp, String message) {
        // Also clears the pending verification, so a login leaves the fingerprint setting
        // unchanged.
        awaitingVerification = false;
        getView().showOtp(otp);
    }

    @Override public boolean hasUser() {
        return getActiveUser() != null;
    }

    /**
     * The flag is set before the flow starts so that this run's onCompleted performs the toggle.
     */
    @Override public void startVerification() {
        awaitingVerification = true;
        startAuthentication();
    }

    /**
     * Throws NullPointerException when there is no active user or the store holds no session info
     * for that user.
     */
    @Override public void showRegistrationDetails() {

        SessionInfo sessionInfo = Objects.requireNonNull(
            getDelegate().getInfo().getSessionInfo(Objects.requireNonNull(getActiveUser())));
        ObnezaInfo info = new ObnezaInfo(sessionInfo);

        getView().showDetails(info);
    }

    /**
     * Only the active user's id is copied into a fresh Credentials. Results come back to this
     * presenter through onResult, onOtp and onCompleted. With a null delegate nothing starts.
     */
    @Override public void startAuthentication() {
        SessionData sessionData = new SessionData();
        Credentials session = getActiveUser();
        sessionData.setAccount(new Credentials(session != null ? session.getUserId() : null));

        sessionData.setStep(AuthStep.SECOND);
        sessionData.setCallback(this);

        // Fingerprint is chosen only when the saved setting is on and the device reports
        // fingerprint available. For example, setting on but no sensor gives PASSWORD.
        LoginMode authOption =
            PortalSettings.Companion.isFingerprintEnabled(getAppContext()) && ActivityUtils.INSTANCE
                .isFingerprintAvailable(getAppContext())
                ? LoginMode.FINGERPRINT_RECOGNITION : LoginMode.PASSWORD;
        sessionData.setAuthOption(authOption);

        AuthClient delegate = getDelegate();
        if (delegate != null) {
            delegate.setSessionData(sessionData);
        }
    }

    @Override public void startChangePassword() {

        // The listener below reports every outcome of the change to the view. Its onStart and
        // onMessage hide the progress shown further down.
        FlowState flowState = new FlowState();
        flowState.setAccount(getActiveUser());
        flowState.setStep(AuthStep.SECOND);

        flowState.setListener(new FlowListener() {

            @Override public void onStart() {
                // The SDK calls onStart when the change succeeded.
                getView().hideProgress();
                getView().showMessage(getAppContext().getString(R.string.change_password_success));
            }

            // Maps the error code to a readable message through MessageResolver.
            @Override public void onResult(AuthErrorInfo error) {
                showError(
                    MessageResolver.INSTANCE.getErrorMessage(getAppContext(), error.getCode()));
            }

            @Override public void onMessage(String message) {
                // The message is the SDK's command for the server; the progress closes first.
                getView().hideProgress();
                sendCommand(message);
            }

            @Override public void onFinish() {
                // The SDK calls onFinish when the change was cancelled.
                showError(getAppContext().getString(R.string.change_password_abortion));
            }
        });

        // Progress is shown before the flow is handed to the delegate, so it is already visible
        // when the listener's callbacks arrive.
        updateProgress(R.string.progress_change_pwd, 2);

        AuthClient delegate = getDelegate();
        if (delegate != null) {
            delegate.setFlowState(flowState);
        }
    }

    /**
     * Called when authentication started by startAuthentication completes. Without a pending
     * verification it does nothing.
     */
    @Override public void onCompleted() {
        if (awaitingVerification) {
            // A verification started by startVerification() toggles the fingerprint protection
            awaitingVerification = false;
            // Stores the negation of the current value, so enabled becomes disabled and disabled
            // becomes enabled.
            PortalSettings.Companion.setFingerprintEnabled(getAppContext(),
                !PortalSettings.Companion.isFingerprintEnabled(getAppContext()));
            getView().showMessage(getAppContext().getString(R.string.change_protection_success));
            getView().showSetupComplete();
        }
    }

    @Override public String getUserName() {
        return getTenant();
    }

    /**
     * Returns null when there is no active user.
     */
    @Override public String getUserIdentifier() {
        Credentials session = getActiveUser();
        return session != null ? session.getUserId() : null;
    }

    /**
     * The order matters: the store entry goes first, then the per-user fingerprint key, then the
     * activated-user key, and only then is the next activated user chosen.
     */
    @Override public void deleteUser() {

        AuthClient delegate = getDelegate();
        if (delegate != null) {
            CredentialsStore store = delegate.getInfo();
            if (store != null) {
                store.remove(Objects.requireNonNull(getActiveUser()));
            }
        }
        Credentials session = getActiveUser();
        // The key is the prefix plus whatever id getActiveUser() returns at this point.
        PortalSettings.Companion.remove(getAppContext(),
            FINGERPRINT_ENABLED_KEY + (session != null ? session.getUserId() : null));

        // Cleared even if no user remains, so no stale activated id is left behind.
        PortalSettings.Companion.remove(getAppContext(), ACTIVATED_USER_KEY);

        // Reads the store again after the removal above.
        List<Credentials> users = getDelegate().getInfo().getCredentials();

        // The first remaining user, if any, becomes the activated one
        if (users.size() > 0) {

            PortalSettings.Companion.putString(getAppContext(), ACTIVATED_USER_KEY,
                users.get(0).getUserId());

            getView().showActiveUser(users.get(0).getUserId());
        } else {
            getView().showSetupPrompt();
        }
    }
}
