package app.payload;

import android.app.Activity;

import app.credentials.Credentials;
import ui.ActivityCallback;

/**
 * A presenter responsible for handling fingerprint authentication requests.
 */
public class FingerprintAuthPresenter extends ProtocolHandler<FingerprintSettings> implements ActivityCallback, FingerprintPrompt.FingerprintCallback {

    /**
     * Presenter that runs a fingerprint prompt and turns its outcome into status-callback calls,
     * unregistering after each final result.
     */
    private SessionCallback callback;

    private StatusCallback listener;
    private FingerprintPrompt prompt;
    private boolean started;
    private boolean destroyed;

    public FingerprintAuthPresenter(FingerprintSettings activityChannel, SessionCallback callback) {
        super(activityChannel);
        this.callback = callback;

        prompt = new FingerprintPrompt(this.channel.getActivity(), this);
    }


    public void onStart() {

    }
    @Override
    public void attach(Activity activity) {
        // The prompt is shown again only after a start with no later destroy.
        if (started && !destroyed) {
            prompt.show();
        }
    }

    @Override
    public boolean accepts(Credentials credentials) {
        // Accepts the request only if the fingerprint authenticator is usable.
        return prompt.isFingerprintUsable();
    }

    @Override
    public boolean handle(Credentials credentials, StatusCallback statusCallback) {
        this.listener = statusCallback;
        this.channel.addListener(this);

        // Reports usability to the session callback, yet still shows the prompt even if
        // fingerprint is unusable.
        callback.setBiometryProtected(prompt.isFingerprintUsable());

        prompt.show();
        // Always returns false. The result arrives asynchronously through the listener.
        return false;
    }

    @Override
    public void onError() {
        // listener is set only in handle. A prompt result arriving before handle would throw a
        // NullPointerException.
        listener.onRefuse();
        unregister();
    }

    @Override
    public void onSuccess() {
        listener.onAccept();
        unregister();
    }

    @Override
    public void onFailed() {
        listener.onError();
        unregister();
    }


    @Override
    public void onHelp() {
    }

    @Override
    public void onFallback() {
        listener.onError();
        unregister();
    }

    @Override
    public void onActivityCreated() {
        channel.removeListener(this);
    }

    @Override
    public void onActivityStopped() {

    }

    @Override
    public void onActivityDestroyed() {
        destroyed = true;
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityStarted() {
        this.prompt.cancel();
        started = true;
        destroyed = false;
    }

    public void unregister() {
        channel.removeListener(this);
    }
}
