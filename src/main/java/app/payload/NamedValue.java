/*
 * Exposes a single text label that implementers provide.
 */
package app.payload;

public interface NamedValue {
    String getLabel();
}
