package app.payload;

/**
 * Marker type with no members of its own beyond Transport.
 */
public interface PinpadTransport extends Transport {
}
