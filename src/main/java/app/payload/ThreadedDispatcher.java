package app.payload;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs every callback's work in order on one dedicated HandlerThread, so the tasks never run in
 * parallel with each other.
 */
class ThreadedDispatcher implements ClientFactory.ClientCallback {

    private Handler handler;
    private ListenerHolder dataStore;

    ThreadedDispatcher() {
        HandlerThread handlerThread = new HandlerThread(StringDecoder.threadName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        dataStore = new SettingsHolder();
    }

    @Override
    public void startAuthentication(ConnectionFactory factory) {
        ReaderFactory.ReaderCallback listener = ReaderFactory.create(factory);
        // The listener is stored before posting so that later named tasks can read it from
        // dataStore.
        dataStore.setListener(listener);
        CallbackRunnable runnable = new CallbackRunnable(listener);
        handler.post(runnable);
    }

    @Override
    public void onTask(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void handleCommand(ConnectionFactory factory, String str) {
        AsyncRequestTask requestTask = new AsyncRequestTask(factory, dataStore, str);
        handler.post(requestTask);
    }

    @Override
    public void startActivation(ConnectionFactory factory) {
        HandlerFactory2.Handler2 listener = HandlerFactory2.createHandler(factory);
        dataStore.setListener(listener);
        CallbackRunner callbackRunner = new CallbackRunner(listener);
        handler.post(callbackRunner);
    }

    @Override
    public void startPasswordChange(ConnectionFactory factory) {
        String name = ProtocolFactory.create().describe();
        Listener listener = PasswordChangeFactory.newPasswordChange(factory, name);
        dataStore.setListener(listener);
        // Also cached under the protocol name, so it can later be looked up by that name.
        dataStore.getCache().put(name, listener);
        DeferredDisconnect disconnect = new DeferredDisconnect(listener);
        handler.post(disconnect);
    }
}
