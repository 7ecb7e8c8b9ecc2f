package app.analytics.events;

/**
 * The characters a PIN may hold.
 */
public enum CharsetType {
    alphanumeric,
    numeric,
    any
}
