package app.payload;

/**
 * Marker of the component views that hand out listeners.
 */
public interface BaseListener extends BaseComponent {
}
