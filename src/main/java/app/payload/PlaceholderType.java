package app.payload;

/**
 * Registered in the component container so its name is accepted by create.
 */
public class PlaceholderType {
}
