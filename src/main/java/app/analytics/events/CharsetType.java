package app.analytics.events;

/**
 * Character set of the PIN whose entropy a request reports.
 */
public enum CharsetType {
    alphanumeric,
    numeric,
    any
}
