package app.payload;

/**
 * Any encoding failure must be signalled with CodedCauseException.
 */
public interface MessageEncoder2 {
    String encode(PinpadInfo info) throws CodedCauseException;
}
