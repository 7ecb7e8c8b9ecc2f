package app.payload;

import app.auth.error.AuthStatusException;

public class PasswordAuthHandler implements ResponseListener {

    private final CredentialProvider authContext;
    private final OperationListener callback;

    public PasswordAuthHandler(ConnectionSession authContext) {
        this.authContext = authContext;
        this.callback = authContext.getOperationListener();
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
                        // The entered text is stored under the identity key, then onCancel is
                        // signalled. A storage failure goes to onException.
                        authContext.getStorage().store(authContext.getIdentity().getKey(), plaintext);
                        callback.onCancel();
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
                    callback.onSuccess();
                }
            });
            builder.setSession(authContext.getSession());
            authContext.getAuthTransport().handle(authContext.getCredentialsFor(), builder);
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
