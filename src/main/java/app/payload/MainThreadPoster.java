package app.payload;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work from the SDK's worker thread to the main thread, where the client's listeners run.
 */
public class MainThreadPoster {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
