package app.payload;

/**
 * Runnable that calls onComplete on the worker when run.
 */
public class DeferredDisconnect implements Runnable {
    private Listener worker;

    public DeferredDisconnect(Listener worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.onComplete();
    }
}
