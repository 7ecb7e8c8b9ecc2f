package app.auth.flow.step.text;

import app.credentials.Credentials;
import app.auth.flow.step.StepHandler;

/**
 * Step handler that also holds the current account and a text label.
 */
public class ExtendedStepHandler extends StepHandler {

    private Credentials account;
    private String label;

    /**
     * Account and label start null until set.
     */
    public ExtendedStepHandler() {}

    /**
     * Register the text step listener.
     *
     * @param value The listener to register.
     */
    public void setListener(TextStepListener value) {
        super.setListener(value);
    }

    /**
     * Set the current user account.
     *
     * @param value A Credentials instance to pass.
     */
    public void setAccount(Credentials value) {
        account = value;
    }

    /**
     * Set the authentication text label to assist the user with authentication.
     *
     * @param value A String instance denoting the label.
     */
    public void setLabel(String value) {
        label = value;
    }

    public String getLabel() {
        return label;
    }

    public Credentials getAccount() {
        return account;
    }
}
