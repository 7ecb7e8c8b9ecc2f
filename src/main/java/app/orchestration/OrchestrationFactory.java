/*
 * Builds an AuthClient for a given server URL. Its user and app ids come from passing PortalConfig
 * values through WhiteBoxCipher.process and reading the bytes as UTF-8. Server error responses and
 * failed operations are logged and then shown through the presenter's onMessage, while status
 * warnings are only logged. The anonymous listeners capture the given context and presenter.
 */
package app.orchestration;

import android.content.Context;
import android.util.Log;

import app.auth.presenter.AuthPresenter;
import app.auth.AuthClient;
import app.auth.result.ApiToken;
import app.auth.result.ErrorListener;
import app.auth.result.ErrorStatus;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;

import com.dorsadex.portal.utils.MessageResolver;
import com.dorsadex.portal.utils.PortalConfig;
import com.dorsadex.portal.utils.WhiteBoxCipher;

import java.nio.charset.StandardCharsets;

/**
 * Factory class to build AuthClient instances.
 */
public final class OrchestrationFactory {
    private static final String TAG = OrchestrationFactory.class.getName();
    /**
     * A single shared instance; the private constructor stops callers from making more.
     */
    public static final OrchestrationFactory INSTANCE = new OrchestrationFactory();

    private OrchestrationFactory() {
    }

    /**
     * domain is passed unchanged as the server URL, and each call builds a new client with new
     * listeners.
     */
    public final AuthClient createClient(Context context, AuthPresenter presenter, String domain) {
        return new AuthClient.AuthClientBuilder()
                .setUserId(new String(WhiteBoxCipher.process(PortalConfig.Companion.getKeyTwo()), StandardCharsets.UTF_8))
                .setAppId(new String(WhiteBoxCipher.process(PortalConfig.Companion.getKeyOne()), StandardCharsets.UTF_8))
                .setContext(context)
                .setServerUrl(domain)
                .setResultListener(new ResultListener() {
                    @Override
                    public void onErrorResponse(ApiToken orchestrationServerError) {
                        // The response's description is logged at error level and shown to the
                        // user as a message.
                        String message = orchestrationServerError.getValue();
                        Log.e(TAG, "OrchestrationError " + message);
                        presenter.onMessage(message);
                    }

                    @Override
                    public void onFailure(OperationResult orchestrationError) {
                        // The text comes from MessageResolver using the failure's code and cause.
                        // The cause is also passed to Log.e as the throwable, so the log includes
                        // its stack trace.
                        String message =
                                MessageResolver.INSTANCE.getErrorMessage(context,
                                        orchestrationError.getCode(),
                                        orchestrationError.getCause());
                        Log.e(TAG, "OrchestrationError " + message,
                                orchestrationError.getCause());
                        presenter.onMessage(message);
                    }
                })
                .setErrorListener(new ErrorListener() {
                    @Override
                    public void onStatus(ErrorStatus warning) {
                        // Warnings are only logged, and the presenter is not told about them, so
                        // the user sees nothing.
                        Log.w(TAG, "OrchestrationWarning " + MessageResolver.INSTANCE.getWarningMessage(context,
                                warning.getCode()));
                    }
                }).build();
    }
}
