package app.auth.flow.step.text;

import app.auth.error.AuthCodeException;
import app.auth.flow.step.StepResult;

/**
 * Class encapsulating an authentication step result.
 */
public class ErrorStepResult extends StepResult {

    /**
     * Construct a new StepResult instance from an AuthCodeException.
     *
     * @param error The exception thrown during the authentication step.
     */
    public ErrorStepResult(AuthCodeException error) {
        super(error.getCode(), error);
    }
}
