/*
 * Runs account activation. activate shows a progress dialog, builds a step handler for the given
 * user and activation value, and hands it to the auth client if one exists. The handler's listener
 * reports back: onStart stores the user id as the activated login and tells the view that
 * activation succeeded. onMessage hides progress and forwards a command, while error results and
 * cancellation end the view with a message.
 */
package com.dorsadex.portal.activities.activation;

import android.content.Context;

import app.auth.presenter.BasePresenter;
import app.auth.AuthClient;
import app.credentials.Credentials;
import app.auth.flow.step.StepResult;
import app.auth.flow.step.text.ErrorStepResult;
import app.auth.flow.step.text.ExtendedStepHandler;
import app.auth.flow.step.text.TextStepListener;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.utils.PortalSettings;

public final class ActivationPresenterImpl extends BasePresenter<ActivationView> implements ActivationPresenter {
    /**
     * Eleven steps is the maximum the progress dialog is given.
     */
    private static final int PROGRESS_MAX = 11;

    @Override
    public void activate(final String userId, String activation) {
        this.updateProgress(R.string.progress_activating, PROGRESS_MAX);
        ExtendedStepHandler activateHandler = new ExtendedStepHandler();
        activateHandler.setListener(new TextStepListener() {
            @Override
            public void onStart() {
                getView().hideProgress();
                // Stored before the view is notified, so the login is already saved when the
                // view's success handler runs.
                PortalSettings.Companion.putString(getAppContext(), "ACTIVATED_LOGIN", userId);
                getView().onActivationSuccess();
            }

            @Override
            public void onResult(ErrorStepResult result) {
                showError(errorMessage(result));
            }

            @Override
            public void onMessage(String command) {
                getView().hideProgress();
                sendCommand(command);
            }

            @Override
            public void onFinish() {
                showError(getAppContext().getString(R.string.error_activation_cancelled));
            }
        });
        // Built without a password, so the handler's account has a null password.
        activateHandler.setAccount(new Credentials(userId));
        activateHandler.setLabel(activation);
        AuthClient client = this.getDelegate();
        // With no client, no handler is installed and none of the listener callbacks above will
        // run.
        if(client != null) {
            client.setStepHandler(activateHandler);
        }

    }

    /**
     * Maps activation codes -8010 through -8014 to their string resources; any other code, for
     * example -8015, gets the generic unknown-error text.
     */
    private final String errorMessage(StepResult result) {
        switch(result.getCode()) {
            case -8014:
                return this.getAppContext().getString(R.string.error_activation_wrong_checksum);
            case -8013:
                return this.getAppContext().getString(R.string.error_activation_wrong_length);
            case -8012:
                return this.getAppContext().getString(R.string.error_activation_password_null);
            case -8011:
                return this.getAppContext().getString(R.string.error_user_id_invalid);
            case -8010:
                return this.getAppContext().getString(R.string.error_user_id_null);
            default:
                return this.getAppContext().getString(R.string.error_unknown);
        }
    }

    @Override
    protected void showError(String error) {
        ActivationView view = this.getView();
        // A null message falls back to the command-sending error text, so finishWithError always
        // receives a non-null string.
        if(error == null) {
            error = this.getAppContext().getString(R.string.error_sending_orchestration_command);
        }

        view.finishWithError(error);
    }

    public ActivationPresenterImpl(ActivationView view, Context applicationContext) {
        super(view, applicationContext);
    }
}
