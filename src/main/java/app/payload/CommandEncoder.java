package app.payload;

/**
 * Any encoding failure must be signalled with CodedException3.
 */
public interface CommandEncoder {
    String encode(PinpadInfo info) throws CodedException3;
}
