package app.payload;

/**
 * Argument checks of the SDK's lower layers: a missing argument is refused with the given message.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireNonEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireToken(String value) {
        requireNonEmpty(value, null);
    }
}
