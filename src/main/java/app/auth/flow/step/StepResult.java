package app.auth.flow.step;

import app.auth.error.AuthCodeException;

/**
 * The result of an authentication step.
 */
public class StepResult {
    private int code;

    /**
     * Construct a new instance of StepResult.
     *
     * @param code         The numeric error code describing the result.
     * @param cause The exception thrown during the authentication step.
     */
    public StepResult(int code, AuthCodeException cause) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
