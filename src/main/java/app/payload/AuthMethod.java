/*
 * Enumerates authentication methods: UNKNOWN, no PIN, password and fingerprint.
 */
package app.payload;

public enum AuthMethod {
    UNKNOWN,
    NO_PIN,
    PASSWORD,
    FINGERPRINT
}
