package app.camera;

/**
 * Receives the scanner's result, or the message of its failure.
 */
public interface CameraResultListener {
	void onCameraResult(String result);
	
	void onCameraError(String message);
}
