package app.camera;

/**
 * Receives text messages and warnings.
 */
public interface CameraResultListener {
	void onCameraResult(String msg);
	
	void onCameraError(String msg);
}
