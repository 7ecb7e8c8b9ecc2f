package app.camera;

/**
 * Receives text messages and warnings.
 */
public interface CameraResultListener {
	void onMessage(String msg);
	
	void onWarning(String msg);
}
