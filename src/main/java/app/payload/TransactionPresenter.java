package app.payload;

import app.auth.error.AuthStatusException;
import app.auth.flow.AuthErrorInfo;
import app.auth.flow.AuthStep;
import app.auth.flow.LoginMode;
import app.auth.flow.session.SessionData;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import app.credentials.Credentials;

/**
 * Drives one authentication exchange: onComplete starts the pinpad step, and the accept, message,
 * refuse and error callbacks each report exactly one result.
 */
class TransactionPresenter implements ReaderFactory.ReaderCallback, ProtocolHandler.TextCallback,
        ProtocolHandler.StatusCallback {

    private ConnectionFactory context;
    private SessionData dataSource;
    private ClientFactory.ClientCallback taskRunner;
    private MainThreadPoster executor;
    private ActivationService protocolFactory;

    private int profileId;
    private String accountName;
    private Credentials config;
    private ActivationService.SecureChannel connection;
    private PinpadAuthenticator requestQueue;

    TransactionPresenter(ConnectionFactory context, SessionData dataSource) {
        this.context = context;
        this.dataSource = dataSource;

        this.executor = new MainThreadPoster();
        this.taskRunner = ClientFactory.create();
        this.requestQueue = new PinpadAuthenticator();
        this.protocolFactory = new ActivationService();
    }

    private OtpOutput loadProfile(int profileId, String accountName) throws AuthStatusException {
        if (accountName == null || accountName.isEmpty()) {
            // An empty account name reads the record by profile id alone.
            return this.connection.readRecord(profileId);
        }
        return this.connection.queryRecord(profileId, accountName);
    }

    private void reportSdkError(final AuthStatusException e) {
        final AuthErrorInfo errorHolder = new AuthErrorInfo(e);
        // Results are posted so listeners run on the main thread rather than on the worker thread.
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                ServiceAccessor.getSessionHandle(context).onResult(errorHolder);
            }
        });
    }

    private void reportFailure(Exception cause) {
        final OperationResult result = new OperationResult(-8003, cause);
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                ResultListener listener = KeyProviderLookup.resolveKeyProvider(context);
                Preconditions.requireState(listener, StringDecoder.getErrorNoSession());
                listener.onFailure(result);
            }
        });
    }

    private void forwardResult(final String code, final String message) {
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                ServiceAccessor.getSessionHandle(context).onOtp(code, message);
            }
        });
    }

    private void notifyReady() {
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                ServiceAccessor.getSessionHandle(context).onCompleted();
            }
        });
    }

    @Override
    public void onAccept() {
        this.taskRunner.onTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the task runner because preactivation and the record lookup block.
                    connection = protocolFactory.preactivate(config, context);
                    OtpOutput result = loadProfile(profileId, accountName);
                    forwardResult(result.getCode(), result.getMessage());
                } catch (Exception e2) {
                    reportFailure(e2);
                }
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        this.taskRunner.onTask(new Runnable() {
            @Override
            public void run() {
                try {
                    connection = protocolFactory.activate(config, context);
                    Preconditions.requireNonEmpty(message, StringDecoder.getMessageSent());
                    ((ActivationService.ActiveSession) connection).sendPayload(message);
                    OtpOutput result = loadProfile(profileId, accountName);
                    forwardResult(result.getCode(), result.getMessage());
                } catch (AuthStatusException e1) {
                    reportSdkError(e1);
                } catch (Exception e2) {
                    reportFailure(e2);
                }
            }
        });
    }

    @Override
    public void onRefuse() {
        // A refusal is reported as the generic -8003 failure with no cause.
        reportFailure((Exception) null);
    }

    @Override
    public void onComplete() {
        try {
            AuthStep step = dataSource.getStep();
            Preconditions.requireNonNull(step, StringDecoder.getErrorNoStep());
            this.profileId = StepMapper.toProfileId(step);
            this.accountName = dataSource.getMessage();
            LoginMode mode = dataSource.getAuthOption();
            Preconditions.requireNonNull(mode, StringDecoder.getErrorNoLogin());
            AuthMethod2 method = StepMapper.toAuthMethod(mode);
            Credentials cfg = dataSource.getAccount();
            Preconditions.requireValid(cfg);
            this.config = cfg;
            // A missing password is filled from the module name before authentication.
            if (this.config.getPassword() == null) {
                this.config.setPassword(new ModuleNameReader()
                        .readModuleName(this.context));
            }
            AuthConfig authConfig = new AuthConfig();
            authConfig.setAuthType(method);
            authConfig.setCredentials(this.config);
            authConfig.setListener(this);
            // This object is registered as the listener, so the callbacks above fire after this
            // call.
            this.requestQueue.authenticate(this.context, authConfig);
        } catch (Exception e2) {
            reportFailure(e2);
        }
    }

    @Override
    public void onResponse(PinpadInfo info) {
    }

    @Override
    public void onError() {
        notifyReady();
    }
}
