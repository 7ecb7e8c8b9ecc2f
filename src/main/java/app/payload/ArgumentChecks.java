package app.payload;

/**
 * Argument checks of the SDK's lower layers: a missing argument is refused with the given message.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void requireNonNull(Object value, String message) {
        Preconditions.requireNonNullArg(value, message);
    }

    public static void requireNonEmpty(String value, String message) {
        Preconditions.requireNonEmpty(value, message);
    }

    public static void requireToken(String value) {
        Preconditions.requireNonEmptyToken(value);
    }
}
