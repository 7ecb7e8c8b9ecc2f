package app.payload;

import android.content.Context;
import app.auth.callback.AuthCallback;
import app.auth.flow.session.ResultCallback;
import app.auth.flow.session.SessionData;
import app.auth.flow.state.FlowState;
import app.auth.flow.step.StepHandler;
import app.auth.result.ErrorListener;
import app.auth.result.ResultListener;
import app.auth.settings.SecurityConfig;
import api.listener.Challenge;
import api.request.RequestHandler;
import api.response.ResponseHandler;
import obneza.crypto.KeyMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One object implements all service views; create returns this same object for every registered
 * name.
 */
class ComponentContainer implements ComponentFactory2.ComponentRegistry,
    ComponentView, ComponentAccess, ServiceFactory2,
    AppContextProvider, ContextProvider, ServiceContract, ReportSource, SessionSource,
    TokenProvider, ClientContext, CredentialProvider2, ReaderProvider,
    PinpadTransport, PinpadHost, ContextProvider2, SessionProvider, CommandSet,
    KeyProvider, ListenerProvider, ActivityCallbacks, ActivityHost, ServiceHandle,
    ServiceComponent, ExtendedComponent, CredentialHolder, ReportProvider, AppContextProvider2{

    // Service state
    private WeakReference<Context> contextRef;
    private SecurityConfig appInfo;
    private ResultListener keyProvider;
    private ErrorListener secretProvider;
    private StepHandler stepHandler;
    private FlowState flowState;
    private ResultCallback resultCallback;
    private api.listener.ResultListener resultListener;
    private RequestHandler requestHandler;
    private String sessionInfo;
    private SessionData sessionData;
    private ActivityLifecycleDispatcher config;
    private String userName;
    private String sessionToken;
    private Challenge challenge;
    private ResponseHandler responseHandler;
    private AuthCallback authCallback;
    private KeyMaterial keyMaterial;
    /**
     * Returned directly, so callers share and can change this list.
     */
    private List<AuthCallback.AuthMethod> callbacks = new ArrayList<>();
    private List<String> serviceNames = new ArrayList<>();

    /**
     * Only names listed here are accepted by create; adding a service requires adding its name.
     */
    ComponentContainer(){
        serviceNames.add(AppContextProvider.class.getName());
        serviceNames.add(PinpadAuthenticator.class.getName());
        serviceNames.add(ActivationService.class.getName());
        serviceNames.add(ResultDispatcher.class.getName());
        serviceNames.add(ModuleFactory.class.getName());
        serviceNames.add(SessionFactory2.class.getName());
        serviceNames.add(ModuleNameReader.class.getName());
        serviceNames.add(ReaderFactory.class.getName());
        serviceNames.add(ServiceAccessor.class.getName());
        serviceNames.add(PlaceholderTwo.class.getName());
        serviceNames.add(PinpadDefaults.class.getName());
        serviceNames.add(ServiceFactory.class.getName());
        serviceNames.add(RequestHandlerLookup.class.getName());
        serviceNames.add(ServiceLookup.class.getName());
        serviceNames.add(PlaceholderType.class.getName());
        serviceNames.add(ProviderLookup.class.getName());
        serviceNames.add(Authenticator.class.getName());
        serviceNames.add(AuthResultHandler.class.getName());
        serviceNames.add(PlaceholderOne.class.getName());
        serviceNames.add(KeyProviderLookup.class.getName());
        serviceNames.add(CallbackLookup.class.getName());
        serviceNames.add(SessionCreator.class.getName());
        serviceNames.add(Placeholder.class.getName());
        serviceNames.add(PinpadConstants.class.getName());
        serviceNames.add(ProtocolSession.class.getName());
        serviceNames.add(SignedRequestBuilder.class.getName());
        serviceNames.add(RequestBuilder.class.getName());
    }

    @Override
    public StepHandler getStepHandler() {
        return stepHandler;
    }

    @Override
    public BaseComponent create(String name) {
        // Unknown names throw with the name appended instead of returning null.
        if(! serviceNames.contains(name))
            throw new RuntimeException(StringDecoder.unknownServiceMessage()+name);

        return this;
    }

    @Override
    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void setAppInfo(SecurityConfig service) {
        this.appInfo = service;
    }

    @Override
    public void setKeyProvider(ResultListener provider) {
        this.keyProvider = provider;
    }

    @Override
    public void setSecretProvider(ErrorListener secretProvider) {
        this.secretProvider = secretProvider;
    }

    @Override
    public void setSessionInfo(StepHandler info) {
        this.stepHandler = info;
    }

    @Override
    public void setFlowState(FlowState flowState) {
        this.flowState = flowState;
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    @Override
    public void setConfig(ActivityLifecycleDispatcher config) {
        this.config = config;
    }

    @Override
    public SecurityConfig getSecurityConfig() {
        return appInfo;
    }

    @Override
    public void setAppId(String appId) {
        // The app id is stored as sessionInfo and returned by getIdentifier.
        this.sessionInfo = appId;
    }

    @Override
    public Context getContext() {
        // Throws NullPointerException if setContext was never called.
        return contextRef.get();
    }

    @Override
    public void setUserName(String alias) {
        this.userName = alias;
    }
    @Override
    public String getToken() {
        return sessionToken;
    }

    @Override
    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    @Override
    public void setRequestHandler(RequestHandler handler) {
        this.requestHandler = handler;
    }

    @Override
    public void setResponseHandler(ResponseHandler handler) {
        this.responseHandler = handler;
    }

    @Override
    public Challenge getChallenge() {
        return challenge;
    }


    @Override
    public String getIdentifier() {
        return sessionInfo;
    }

    @Override
    public List<AuthCallback.AuthMethod> getEntries() {
        return callbacks;
    }

    @Override
    public FlowState getFlowState() {
        return this.flowState;
    }

    @Override
    public String getAlias() {
        return userName;
    }

    @Override
    public SessionData getReader() {
        return sessionData;
    }

    @Override
    public ActivityLifecycleDispatcher getActivityHelper() {
        return config;
    }

    /**
     * Returns the key provider set through setKeyProvider.
     */
    @Override
    public ResultListener getErrorListener() {
        return keyProvider;
    }

    @Override
    public ResponseHandler getCredentialSource() {
        return this.responseHandler;
    }

    @Override
    public ResultCallback getCredentials() {
        return this.resultCallback;
    }

    @Override
    public AuthCallback getReport() {
        return this.authCallback;
    }

    /**
     * Returns the provider set through setSecretProvider.
     */
    @Override
    public ErrorListener getSecretProvider() {
        return secretProvider;
    }

    @Override
    public api.listener.ResultListener getResultListener() {
        return this.resultListener;
    }

    @Override
    public RequestHandler getHandler() {
        return requestHandler;
    }

    @Override
    public KeyMaterial getKeyMaterial() {
        return keyMaterial;
    }
}
