/*
 * Holds one session's values (account, current step, message, login mode and result callback) in
 * plain fields that setters overwrite and getters return as stored.
 */
package app.auth.flow.session;

import app.credentials.Credentials;
import app.auth.flow.AuthStep;
import app.auth.flow.LoginMode;

/**
 * Class encapsulating session data exchanged with the AuthClient
 * instance.
 */
public class SessionData {
    private Credentials account;
    /**
     * Null until setStep is called; unlike StepHandler, no FIRST default is set here.
     */
    private AuthStep step;
    private String message;
    private LoginMode authOption;
    /**
     * The ResultCallback kept for this session; null until setCallback is called.
     */
    private ResultCallback callback;

    public String getMessage() {
        return message;
    }

    public void setStep(AuthStep step) {
        this.step = step;
    }

    public void setAuthOption(LoginMode authOption) {
        this.authOption = authOption;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setAccount(Credentials value) {
        account = value;
    }

    public AuthStep getStep() {
        return step;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Credentials getAccount() {
        return account;
    }

    public LoginMode getAuthOption() {
        return authOption;
    }
}
