package app.payload;

import app.credentials.Credentials;

/**
 * Argument and state checks of the SDK: each refuses a missing value with the message it is
 * given.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * A listener that has to be there before the call goes on.
     */
    public static void requireState(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }

    public static void requireNonNullArg(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireNonEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireNonEmptyToken(String value) {
        requireNonEmpty(value, null);
    }

    /**
     * The identifiers may be empty, but they must be given.
     */
    public static void checkContextTokens(String value) {
        requireNonNullArg(value, null);
    }

    /**
     * A user id is one word: no spaces or control characters.
     */
    public static boolean isValidFormat(String userId) {
        for (int i = 0; i < userId.length(); i++) {
            char c = userId.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An account that names its user: a user id that is given and is one word.
     */
    public static void requireValid(Credentials account) {
        requireNonNull(account, Messages.userIdMissing());
        requireNonEmpty(account.getUserId(), Messages.userIdMissing());
        if (!isValidFormat(account.getUserId())) {
            throw new IllegalArgumentException(Messages.userIdInvalid());
        }
    }

    public static void requirePositive(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(String.valueOf(value));
        }
    }
}
