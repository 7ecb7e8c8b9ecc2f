package app.payload;

/**
 * Failure of the device-data client's configuration (a location provider without permission: -8023).
 */
public class DeviceException extends Exception {
    private final int code;

    public DeviceException(int code, Throwable cause) {
        super("ErrorCode=" + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
