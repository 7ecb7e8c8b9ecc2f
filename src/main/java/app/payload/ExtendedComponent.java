package app.payload;

/**
 * Marker type with no members of its own.
 */
public interface ExtendedComponent extends BaseComponent {

}
