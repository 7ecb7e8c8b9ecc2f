package app.payload;

/**
 * Whose biometric and key services the device offers.
 */
public enum DeviceVendor {
    ANDROID,
    SAMSUNG,
    UNKNOWN
}
