package app.auth.flow.state;

import app.credentials.Credentials;
import app.auth.flow.AuthStep;

/**
 * Hold the current flowState data.
 */
public class FlowState {
    /**
     * All three fields start null; unlike StepHandler, no initial step is set.
     */
    private Credentials account;
    private FlowListener listener;
    private AuthStep step;

    /**
     * Get the step listener object.
     *
     * @return A FlowListener instance representing the listener
     */
    public FlowListener getListener() {
        return listener;
    }

    /**
     * Set the current protection step.
     *
     * @param value An AuthStep instance representing the current step.
     */
    public void setStep(AuthStep value) {
        step = value;
    }

    /**
     * Set the step listener.
     *
     * @param value A FlowListener instance representing the listener
     */
    public void setListener(FlowListener value) {
        listener = value;
    }

    /**
     * Set the current active account.
     *
     * @param value A Credentials instance representing the current account.
     */
    public void setAccount(Credentials value) {
        account = value;
    }

    /**
     * Get the current protection step.
     *
     * @return An AuthStep instance representing the current step.
     */
    public AuthStep getStep() {
        return step;
    }

    public Credentials getAccount() {
        return account;
    }
}
