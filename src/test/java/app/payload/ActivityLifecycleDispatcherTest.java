package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.ActivityCallback;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleDispatcherTest {

    private static class Recorder implements ActivityCallback {
        final List<String> calls = new ArrayList<>();
        Activity attached;

        @Override public void attach(Activity activity) { attached = activity; calls.add("attach"); }
        @Override public void onActivityCreated() { calls.add("create"); }
        @Override public void onActivityStopped() { calls.add("stop"); }
        @Override public void onActivityDestroyed() { calls.add("destroy"); }
        @Override public void onActivityPaused() { calls.add("pause"); }
        @Override public void onActivityStarted() { calls.add("start"); }
    }

    @Test
    public void eachLifecycleEventReachesEachListenerOnceUntilRemoved() {
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Recorder listener = new Recorder();
        Recorder removed = new Recorder();
        dispatcher.addListener(listener);
        dispatcher.addListener(listener);
        dispatcher.addListener(removed);
        dispatcher.removeListener(removed);

        dispatcher.onCreate();
        dispatcher.onStart();
        dispatcher.onResume(activity);
        dispatcher.onPause();
        dispatcher.onStop();
        dispatcher.onDestroy();

        assertEquals(List.of("create", "start", "attach", "pause", "stop", "destroy"), listener.calls);
        assertSame(activity, listener.attached);
        assertEquals(List.of(), removed.calls);
    }
}
