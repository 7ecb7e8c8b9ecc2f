package app.payload;

/**
 * The SDK's table of hidden strings for its session and request checks. The text it held is not
 * in this program, so each accessor returns its own name as a plain label (see README).
 */
public final class CryptoResult {

    private CryptoResult() {
    }

    public static String activeKeySuffix() {
        return "activeKeySuffix";
    }

    /**
     * A real value, not a label: SessionConfig looks the name up as a drawable, and the prompt
     * cannot be shown without one. The app's fingerprint icon is that drawable.
     */
    public static String fingerprintIconName() {
        return "ic_fingerprint";
    }

    public static String nullArgumentSuffix() {
        return "nullArgumentSuffix";
    }

    public static String nullRequestMessage() {
        return "nullRequestMessage";
    }

    public static String nullResponseMessage() {
        return "nullResponseMessage";
    }

    public static String nullServiceMessage() {
        return "nullServiceMessage";
    }

    public static String readyKeySuffix() {
        return "readyKeySuffix";
    }

    public static String unexpectedResponseTypeMessage() {
        return "unexpectedResponseTypeMessage";
    }

    public static String wrongRequestTypeMessage() {
        return "wrongRequestTypeMessage";
    }
}
