package app.payload;

/**
 * Any encoding failure must be signalled with CodedException3.
 */
public interface MessageEncoder2 {
    String encode(PinpadInfo info) throws CodedException3;
}
