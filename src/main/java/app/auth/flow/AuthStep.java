package app.auth.flow;

/**
 * Enumeration of the protection steps, first to eighth.
 */
public enum AuthStep {
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    FIFTH,
    SIXTH,
    SEVENTH,
    EIGHTH
}
