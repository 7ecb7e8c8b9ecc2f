package app.payload;

/**
 * Marker of the component views that the container hands out.
 */
public interface Component extends BaseComponent {
}
