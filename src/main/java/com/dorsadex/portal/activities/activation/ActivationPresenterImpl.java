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

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActivationPresenterImpl extends BasePresenter<ActivationView> implements ActivationPresenter {
    /**
     * Eleven steps, set in the static block, is the maximum the progress dialog is given.
     */
    private static int progressMax;

    @Override
    public void activate(final String userId, String activation) {
        this.updateProgress(R.string.progress_activating, progressMax);
        ExtendedStepHandler activateHandler = new ExtendedStepHandler();
        activateHandler.setListener((TextStepListener)(new TextStepListener() {
            @Override
            public void onStart() {
                // onStart counts as success: the user id is saved as the activated login before
                // the view is told.
                ActivationPresenterImpl.dismissProgress(ActivationPresenterImpl.this);
                PortalSettings.Companion.setString(ActivationPresenterImpl.getContext(ActivationPresenterImpl.this), "ACTIVATED_LOGIN", userId);
                ActivationPresenterImpl.this.getView().onActivationSuccess();
            }

            @Override
            public void onResult(ErrorStepResult result) {
                ActivationPresenterImpl.this.showError(ActivationPresenterImpl.errorMessageOf(ActivationPresenterImpl.this, result));
            }

            @Override
            public void onMessage(String command) {
                ActivationPresenterImpl.dismissProgress(ActivationPresenterImpl.this);
                // Server commands are passed on to the presenter after the progress dialog closes.
                ActivationPresenterImpl.forwardCommand(ActivationPresenterImpl.this, command);
            }

            @Override
            public void onFinish() {
                // Finishing without a start is reported as a cancelled activation.
                ActivationPresenterImpl.this.showError(ActivationPresenterImpl.getContext(ActivationPresenterImpl.this).getString(R.string.error_activation_cancelled));
            }
        }));
        // Only the user id is set, so the password stays null; the activation string goes in as
        // the label.
        activateHandler.setAccount(new Credentials(userId));
        activateHandler.setLabel(activation);
        AuthClient client = this.getDelegate();
        // With no delegate, nothing runs and the progress dialog stays open.
        if(client != null) {
            client.setStepHandler(activateHandler);
        }

    }

    private final String errorMessage(StepResult result) {
        String message;
        // Codes -8010 to -8014 each have their own message; any other code gives the unknown-error
        // text.
        switch(result.getCode()) {
            case -8014:
                message = this.getAppContext().getString(R.string.error_activation_wrong_checksum);
                return message;
            case -8013:
                message = this.getAppContext().getString(R.string.error_activation_wrong_length);
                return message;
            case -8012:
                message = this.getAppContext().getString(R.string.error_activation_password_null);
                return message;
            case -8011:
                message = this.getAppContext().getString(R.string.error_user_id_invalid);
                return message;
            case -8010:
                message = this.getAppContext().getString(R.string.error_user_id_null);
                return message;
            default:
                message = this.getAppContext().getString(R.string.error_unknown);
                return message;
        }
    }

    @Override
    protected void showError(String error) {
        ActivationView view = this.getView();
        // A null error falls back to the orchestration-command message, so the view never gets
        // null.
        if(error == null) {
            error = this.getAppContext().getString(R.string.error_sending_orchestration_command);
        }

        view.showError2(error);
    }

    /**
     * These static helpers let the anonymous listener reach presenter members.
     */
    public static final Context getContext(ActivationPresenterImpl presenter) {
        return presenter.getAppContext();
    }

    public static final String errorMessageOf(ActivationPresenterImpl presenter, StepResult result) {
        return presenter.errorMessage(result);
    }

    public static final void forwardCommand(ActivationPresenterImpl presenter, String command) {
        presenter.sendCommand(command);
    }

    public static final void dismissProgress(ActivationPresenterImpl presenter) {
        presenter.getView().hideProgress();
    }

    static {
        progressMax = 11;
        new ActivationPresenterImpl.ActivationPresenterCompanion(null);
    }

    public ActivationPresenterImpl(ActivationView view, Context applicationContext) {
        super(view, applicationContext);
    }

    public static final class ActivationPresenterCompanion {
        private ActivationPresenterCompanion() {
        }

        public ActivationPresenterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
