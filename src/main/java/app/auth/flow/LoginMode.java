package app.auth.flow;

/**
 * Enumerates the available authentication options for the user.
 */
public enum LoginMode {
    /**
     * No password protection was selected.
     */
    NO_PASSWORD,
    /**
     * The user will be authenticated using a password.
     */
    PASSWORD,
    /**
     * The user will be authenticated by fingerprint recognition.
     */
    FINGERPRINT_RECOGNITION
}
