package app.payload;

/**
 * Marker of the transport layer that a component manager provides.
 */
public interface Transport {
}
