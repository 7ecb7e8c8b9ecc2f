package app.auth.flow.step.text;

import app.auth.flow.step.StepListener;

/**
 * The step listener is used to deliver events fired during the execution
 * of an authentication step.
 */
public interface TextStepListener extends StepListener {
    /**
     * Called with a message to be displayed.
     *
     * @param value Message to be displayed.
     */
    void onMessage(String value);
}
