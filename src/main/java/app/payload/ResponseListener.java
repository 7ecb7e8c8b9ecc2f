package app.payload;

/**
 * Receives a parsed pinpad response.
 */
public interface ResponseListener {
	void onResponse(PinpadInfo data);
}
