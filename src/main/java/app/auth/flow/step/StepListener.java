package app.auth.flow.step;

/**
 * Handle events raised during an authentication step.
 */
public interface StepListener {
    /**
     * Handler method executed at step start.
     */
    void onStart();

    /**
     * Handler method executed on receipt of a step result.
     *
     * @param result A {@link app.auth.flow.step.text.ErrorStepResult} instance representing the result.
     */
    void onResult(app.auth.flow.step.text.ErrorStepResult result);

    /**
     * Handler method executed at the end of an authentication step.
     */
    void onFinish();
}
