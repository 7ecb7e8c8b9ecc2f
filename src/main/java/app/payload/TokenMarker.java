package app.payload;

// Marker interface.
public interface TokenMarker {
}
