/*
 * Adapts a ReaderFactory.ReaderCallback to Runnable so that run simply fires its onComplete; a
 * null callback fails only when run is called.
 */
package app.payload;

public class CallbackRunnable implements Runnable {
    private ReaderFactory.ReaderCallback callback;

    public CallbackRunnable(ReaderFactory.ReaderCallback readerCallback) {
        this.callback = readerCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.onComplete();
    }
}
