package app.payload;

/**
 * ByteCodeConverter maps 1 to DEFAULT, 3 to SAMSUNG, 4 to ANDROID and 5 to EXTERNAL; declaration
 * order differs.
 */
public enum DeviceType {
    UNKNOWN,
    DEFAULT,
    SAMSUNG,
    ANDROID,
    EXTERNAL
}
