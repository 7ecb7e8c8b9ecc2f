package app.payload;

/**
 * The SDK's hidden texts for the checks of a remote authentication command. The text is not in
 * this program, so each accessor returns its own name as a plain label (see README).
 */
public final class ValidationMessages {

    private ValidationMessages() {
    }

    public static String getHashMismatchText() {
        return "getHashMismatchText";
    }

    public static String getInvalidCryptoAppIndexText() {
        return "getInvalidCryptoAppIndexText";
    }

    public static String getInvalidSignatureLengthText() {
        return "getInvalidSignatureLengthText";
    }

    public static String getMissingSignatureText() {
        return "getMissingSignatureText";
    }
}
