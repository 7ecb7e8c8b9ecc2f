package app.payload;

/**
 * The device platform an authentication configuration is made for.
 */
public enum DeviceVendor {
    UNKNOWN,
    ANDROID,
    SAMSUNG
}
