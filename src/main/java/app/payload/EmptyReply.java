package app.payload;

/**
 * Reply with no content: zero for numbers and null for every object field.
 */
public class EmptyReply implements PinpadInfo {
    @Override
    public byte getFlags() {
        return 0;
    }

    @Override
    public MessageType getKeyType() {
        return null;
    }

    @Override
    public Long getExpiry() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getType() {
        return null;
    }
}
