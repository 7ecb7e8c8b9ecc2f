package app.payload;

/**
 * Implementations return a text description of themselves.
 */
public interface Describable {
    String describe();
}
