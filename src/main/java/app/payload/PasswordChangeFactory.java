package app.payload;

import app.auth.error.AuthStatusException;
import app.auth.flow.AuthStep;
import app.auth.flow.state.FlowListener;
import app.auth.flow.state.FlowState;
import app.credentials.Credentials;

/**
 * Starts the change of the PIN for the account of the client's FlowState.
 */
class PasswordChangeFactory {

    /**
     * The name is the label under which ThreadedDispatcher caches the session; the session's
     * request carries it, so that the server's answer reaches the session.
     */
    static Listener newPasswordChange(ConnectionFactory factory, String name) {
        return new PasswordChange(factory, name);
    }

    /**
     * The change runs in two rounds. The current PIN opens the token and gives an OTP, which goes
     * to the server in a validation request (through the FlowListener's onMessage). The server's
     * validation answer goes to PasswordAuthHandler, which asks for the new PIN twice and has the
     * token store it in place of the current one.
     */
    static class PasswordChange implements Listener, ActivationInfo, CredentialProvider, ProtocolHandler.TextCallback {

        private final ConnectionFactory factory;
        private final String name;
        private final FlowState flowState;
        private final OperationListener notifier;
        private final ResponseListener validation;
        private final ClientFactory.ClientCallback taskRunner;
        private final PinpadAuthenticator pinpad;
        /**
         * The current PIN, kept once the token has accepted it.
         */
        private final SecretHolder currentPin = new SecretHolder();
        private Credentials account;

        PasswordChange(ConnectionFactory factory, String name) {
            this.factory = factory;
            this.name = name;
            this.flowState = ((ReportSource) factory.create(ProtocolSession.class.getName())).getFlowState();
            // The notifier reads the flow listener, and the handler reads the notifier, so this order
            // matters.
            this.notifier = new ResultNotifier(new MainThreadPoster(), factory, this);
            this.validation = new PasswordAuthHandler(this);
            this.taskRunner = ClientFactory.create();
            this.pinpad = new PinpadAuthenticator();
        }

        /**
         * Asks for the current PIN. A missing password of the account is filled from the module
         * name, as for a login.
         */
        @Override
        public void onComplete() {
            try {
                this.account = flowState.getAccount();
                if (account.getPassword() == null) {
                    account.setPassword(new ModuleNameReader().readModuleName(factory));
                }
                AuthConfig config = new AuthConfig();
                config.setAuthType(AuthMethod2.PASSWORD);
                config.setSession(account);
                config.setListener(this);
                pinpad.authenticate(factory, config);
            } catch (RuntimeException e) {
                notifier.onException(e);
            }
        }

        /**
         * The current PIN: a wrong one is refused by the token with its code.
         */
        @Override
        public void onMessage(final String pin) {
            taskRunner.onTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivationService.ActiveSession channel = getStorage();
                        channel.sendPayload(pin);
                        OtpOutput otp = channel.readRecord(StepMapper.toProfileId(flowState.getStep()));
                        currentPin.setToken(pin);
                        new ProtocolSession(PasswordChange.this).send(otp.getCode());
                    } catch (AuthStatusException e) {
                        notifier.onResult(e);
                    } catch (AuthException e) {
                        notifier.onProtocolError(e);
                    } catch (Exception e) {
                        notifier.onException(e);
                    }
                }
            });
        }

        @Override
        public void onAccept() {
            // The PIN pad answers with the PIN itself.
        }

        @Override
        public void onRefuse() {
            notifier.onExceptionWithCode(null, -8008);
        }

        /**
         * The pad was cancelled.
         */
        @Override
        public void onError() {
            notifier.onCancel();
        }

        @Override
        public void onResponse(PinpadInfo response) {
            validation.onResponse(response);
        }

        @Override
        public Credentials getProvider() {
            return account;
        }

        @Override
        public ActivationService.ActiveSession getStorage() {
            return new ActivationService().activate(account, factory);
        }

        @Override
        public OperationListener getSecurityPolicy() {
            return notifier;
        }

        @Override
        public TokenHolder getTransport() {
            return currentPin;
        }

        @Override
        public PinpadAuthenticator getClock() {
            return pinpad;
        }

        @Override
        public ConnectionFactory getDeviceInfo() {
            return factory;
        }

        @Override
        public FlowListener getCredentials() {
            return flowState.getListener();
        }

        @Override
        public AuthStep getAccount() {
            return flowState.getStep();
        }

        @Override
        public ActivationService.SecureChannel getListener() {
            return new ActivationService().preactivate(account, factory);
        }

        /**
         * The session's name, which its validation request carries.
         */
        @Override
        public String getToken() {
            return name;
        }
    }
}
