package app.payload;

/**
 * UNKNOWN is the only value and the default for AuthStatus.
 */
public enum AuthStatus {
    UNKNOWN
}
