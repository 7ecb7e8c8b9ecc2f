package app.payload;

import app.analytics.events.ClientException;

/**
 * Argument checks of the SDK's lower layers: a missing argument is refused with the given message.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void requireNonNull(Object value, String message) {
        Preconditions.requireNonNullArg(value, message);
    }

    /**
     * The device-data components refuse a missing argument with the SDK's error code instead.
     */
    public static void requireNonNull(Object value, int errorCode) throws ClientException {
        if (value == null) {
            throw new ClientException(errorCode);
        }
    }

    public static void requireNonEmpty(String value, String message) {
        Preconditions.requireNonEmpty(value, message);
    }

    public static void requireToken(String value) {
        Preconditions.requireNonEmptyToken(value);
    }
}
