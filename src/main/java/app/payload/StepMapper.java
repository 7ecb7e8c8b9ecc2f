package app.payload;

import app.auth.flow.AuthStep;
import app.auth.flow.LoginMode;

/**
 * Maps the app's flow values to the SDK's: a step to the crypto application it uses (1 to 8), a
 * login mode to the protection it asks for.
 */
class StepMapper {

    static int toProfileId(AuthStep step) {
        return step.ordinal() + 1;
    }

    static AuthMethod2 toAuthMethod(LoginMode mode) {
        switch (mode) {
            case NO_PASSWORD:
                return AuthMethod2.NO_PIN;
            case FINGERPRINT_RECOGNITION:
                return AuthMethod2.FINGERPRINT;
            default:
                return AuthMethod2.PASSWORD;
        }
    }
}
