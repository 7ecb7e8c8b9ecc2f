package app.payload;

/**
 * Marker of what a ConnectionFactory hands out.
 */
public interface BaseComponent {
}
