/*
 * Adapts a Handler2 to Runnable; run does nothing but call handle.
 */
package app.payload;

public class CallbackRunner implements Runnable {
    private HandlerFactory2.Handler2 callback;

    public CallbackRunner(HandlerFactory2.Handler2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.handle();
    }
}
