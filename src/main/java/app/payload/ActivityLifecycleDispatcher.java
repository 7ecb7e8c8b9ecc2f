package app.payload;

import android.app.Activity;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import ui.ActivityCallback;

/**
 * Fans activity lifecycle events out to its listeners. The activity is held weakly, so getActivity
 * may return null, and throws if setActivity was never called.
 */
public class ActivityLifecycleDispatcher {

	private WeakReference<Activity> activityRef;

	private List<ActivityCallback> listeners = new ArrayList<>();

	public Activity getActivity() {
		return activityRef.get();
	}

	public void setActivity(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * A listener that is already registered is not added a second time.
	 */
	public void addListener(ActivityCallback listener) {
		if (listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void onStop() {
		for (ActivityCallback l : listeners) {
			l.onActivityStopped();
		}
	}

	public void onResume(Activity activity) {
		for (ActivityCallback l : listeners) {
			l.attach(activity);
		}
	}

	public void removeListener(ActivityCallback listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void onPause() {
		for (ActivityCallback l : listeners) {
			l.onActivityPaused();
		}
	}

	public void onStart() {
		for (ActivityCallback l : listeners) {
			l.onActivityStarted();
		}
	}

	public void onDestroy() {
		for (ActivityCallback l : listeners) {
			l.onActivityDestroyed();
		}
	}

	public void onCreate() {
		for (ActivityCallback l : listeners) {
			l.onActivityCreated();
		}
	}
}
