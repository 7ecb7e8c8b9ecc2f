package app.payload;

import app.auth.error.AuthStatusException;

public class PasswordAuthHandler implements ResponseListener {

    private final CredentialProvider authContext;
    private final OperationListener callback;

    public PasswordAuthHandler(CredentialProvider authContext) {
        this.authContext = authContext;
        this.callback = authContext.getSecurityPolicy();
    }

    /**
     * Starts password entry. A RuntimeException while setting up reports error code -8008.
     */
    private void startPasswordAuth() {
        try {
            AuthConfig builder = new AuthConfig();
            builder.setAuthType(AuthMethod2.PASSWORD);
            builder.configure(DeviceVendor.ANDROID);
            builder.setReady(true);
            builder.setListener(new ProtocolHandler.TextCallback() {
                @Override
                public void onAccept() {
                }

                @Override
                public void onMessage(String plaintext) {
                    try {
                        // The entered text is stored under the identity key, then onSuccess is
                        // signalled. A storage failure goes to onException.
                        authContext.getStorage().sendRequest(authContext.getTransport().getToken(), plaintext);
                        callback.onSuccess();
                    } catch (AuthStatusException e) {
                        callback.onException(e);
                    }
                }

                @Override
                public void onRefuse() {
                    callback.onExceptionWithCode(null, -8008);
                }

                @Override
                public void onError() {
                    callback.onCancel();
                }
            });
            builder.setSession(authContext.getProvider());
            authContext.getClock().register(authContext.getDeviceInfo(), builder);
        } catch (RuntimeException re) {
            callback.onExceptionWithCode(re, -8008);
        }
    }

    private void checkCommand(PinpadInfo commandIn) {
        Preconditions.requireNonNullArg(commandIn, StringDecoder.getCommandName());
        if (!(commandIn instanceof AuthValidationResponse)) {
            throw new IllegalArgumentException(StringDecoder.getExpectedTypeMessage()
                    + AuthValidationResponse.class.getName());
        }
    }

    @Override
    public void onResponse(PinpadInfo commandIn) {
        checkCommand(commandIn);
        if (commandIn.getCount() == 0) {
            startPasswordAuth();
        } else {
            callback.onExceptionWithCode(null, -8019);
        }
    }
}
