package app.payload;

/**
 * Authentication methods mapped from the login mode.
 */
public enum AuthMethod2 {
    UNKNOWN,
    NO_PIN,
    PASSWORD,
    FINGERPRINT
}
