package app.payload;

/**
 * Called with each message a pinpad delivers.
 */
public interface MessageListener
{
	void onMessage(PinpadInfo message);
}
