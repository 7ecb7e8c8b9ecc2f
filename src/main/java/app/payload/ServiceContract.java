package app.payload;

/**
 * Marker interface with no members of its own.
 */
public interface ServiceContract extends TokenMarker {
}
