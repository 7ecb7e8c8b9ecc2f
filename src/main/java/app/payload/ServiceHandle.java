package app.payload;

/**
 * Marker of a container view for services.
 */
public interface ServiceHandle extends BaseComponent {
}
