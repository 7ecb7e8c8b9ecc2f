/*
 * Hooks between a camera view and its owner: start, decoding, result, failure.
 */
package app.camera;

public interface QrScanCallback {
	void onStart();

	String decode(byte[] data, int width, int height);

	void onResult(String result);

	void onError();
}
