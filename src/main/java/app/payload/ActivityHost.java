package app.payload;

/**
 * Listener that also exposes the lifecycle dispatcher.
 */
public interface ActivityHost extends BaseListener {
	
	ActivityLifecycleDispatcher getActivityHelper();
}
