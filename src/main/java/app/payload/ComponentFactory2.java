package app.payload;

import android.content.Context;
import app.auth.flow.session.ResultCallback;
import app.auth.flow.session.SessionData;
import app.auth.flow.state.FlowState;
import app.auth.flow.step.StepHandler;
import app.auth.result.ErrorListener;
import app.auth.result.ResultListener;
import app.auth.settings.SecurityConfig;
import api.request.RequestHandler;
import api.response.ResponseHandler;

/**
 * Factory for the component registry.
 */
public class ComponentFactory2 {

    /**
     * Setters used to fill one container before it is handed to services.
     */
    public interface ComponentRegistry extends ConnectionFactory {

        void setContext(Context context);

        void setAppInfo(SecurityConfig service);

        void setKeyProvider(ResultListener keyProvider);

        void setSecretProvider(ErrorListener error);

        void setSessionInfo(StepHandler stepHandler);

        void setFlowState(FlowState report);

        void setResultCallback(ResultCallback callback);

        void setSessionData(SessionData reader);

        void setConfig(ActivityLifecycleDispatcher helper);

        void setAppId(String appId);

        void setUserName(String alias);

        void setSessionToken(String token);

        void setRequestHandler(RequestHandler handler);

        void setResponseHandler(ResponseHandler handler);
    }

    /**
     * Each call gives a new container with its own state.
     */
    public static ComponentRegistry create() {
        return new ComponentContainer();
    }
}
