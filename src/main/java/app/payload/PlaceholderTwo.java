package app.payload;

/**
 * Empty class with no members.
 */
public class PlaceholderTwo {
}
