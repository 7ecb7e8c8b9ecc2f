package app.auth.flow.step;

import app.auth.flow.AuthStep;

/**
 * The step handler holds the registered step listener
 * and the current authentication step, which starts at FIRST.
 */
public abstract class StepHandler {
    private StepListener listener;
    /**
     * Every handler starts at FIRST, and this class offers no way to advance it.
     */
    private AuthStep step = AuthStep.FIRST;

    /**
     * Get the currently registered step listener.
     *
     * @return An instance of StepListener
     */
    public StepListener getListener() {
        return listener;
    }

    /**
     * Protected so subclasses choose which listener type may be registered.
     */
    protected void setListener(StepListener value) {
        listener = value;
    }

    /**
     * Get the current authentication step.
     *
     * @return The current AuthStep
     */
    public AuthStep getStep() {
        return step;
    }
}
