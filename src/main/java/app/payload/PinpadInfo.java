package app.payload;

/**
 * Read-only description of pinpad state. getExpiry is boxed and may be null.
 */
public interface PinpadInfo {

	Long getExpiry();

    int getCount();

    byte getFlags();

    MessageType getKeyType();

    String getLabel();

    String getType();
}
