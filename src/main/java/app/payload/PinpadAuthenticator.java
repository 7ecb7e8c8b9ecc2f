package app.payload;

import app.auth.callback.AuthListener;
import app.auth.callback.AuthCallback.AuthMethod;
import app.orchestration.R;

public class PinpadAuthenticator implements AuthListener {

    private ReportProvider authStore;

    /**
     * Unknown auth types fall back to password settings. If the handler does not accept the
     * session, password is used as well.
     */
    public void authenticate(ConnectionFactory provider, AuthConfig config) {
        ActivityHost contextProvider = (ActivityHost) provider.create(PinpadAuthenticator.class.getName());
        this.authStore = (ReportProvider) provider.create(PinpadConstants.class.getName());

        SettingsHolder2 cb;
        switch (config.getAuthType()) {
            case FINGERPRINT:
                cb = new FingerprintSettings();
                break;
            case NO_PIN:
                cb = new NoPinSettings();
                break;
            default:
                cb = new PasswordSettings(R.string.orch_pinpad_text_authentication,
                        null);
                break;
        }

        cb.setSettings(contextProvider.getActivityHelper());

        ProtocolHandler handler = HandlerFactory.create(cb);

        AuthMethod2 key = config.getAuthType();
        if (!handler.accepts(config.getSession())) {
            cb = new PasswordSettings(
                    R.string.orch_pinpad_text_authentication, null);
            cb.setSettings(contextProvider.getActivityHelper());
            handler = HandlerFactory.create(cb);
            key = AuthMethod2.PASSWORD;
        }

        // When password is chosen and a password entry already exists, the result is reported to
        // the store's report instead of running the handler.
        if (key == AuthMethod2.PASSWORD &&
                authStore.getEntries().contains(AuthMethod.PASSWORD)) {
            authStore.getReport().onAuthResult(AuthMethod.PASSWORD, this, false);
        } else {
            handler.handle(config.getSession(), config.getListener());
        }
    }

    /**
     * Only PASSWORD registration is supported; every other type throws. The texts switch to the
     * "update" variants when the config is ready.
     */
    public void register(ConnectionFactory provider, AuthConfig config) {
        ActivityHost contextProvider = (ActivityHost) provider.create(PinpadAuthenticator.class.getName());
        this.authStore = (ReportProvider) provider.create(PinpadConstants.class.getName());

        SettingsHolder2 cb;
        boolean exists;
        switch (config.getAuthType()) {
            case PASSWORD:
                exists = authStore.getEntries().contains(AuthMethod.PASSWORD);
                int registrationText =
                        config.isReady() ? R.string.orch_pinpad_text_update : R.string.orch_pinpad_text_registration;
                int registrationConfirm =
                        config.isReady() ? R.string.orch_pinpad_text_update_confirm
                                : R.string.orch_pinpad_text_registration_confirm;
                cb = new PasswordSettings(registrationText, registrationConfirm);
                cb.setSettings(contextProvider.getActivityHelper());
                ProtocolHandler handler = HandlerFactory.create(cb);
                // A new password is collected only if none exists. Otherwise the existing entry is
                // reported with true.
                if (!exists) {
                    handler.handle(config.getSession(), config.getListener());
                } else {
                    authStore.getReport().onAuthResult(AuthMethod.PASSWORD, this, true);
                }
                break;
            case NO_PIN:
            case FINGERPRINT:
            default:
                throw new RuntimeException(StringDecoder.getUnsupportedAuthTypeMessage());
        }
    }
}
