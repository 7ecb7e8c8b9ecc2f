package app.payload;

/**
 * The SDK's table of hidden texts for commands and their checks. The text it held is not in this
 * program, so each accessor returns its own name as a plain label (see README); the few that a
 * format needs (charset names, the serial prefix pattern, the hex pad digit) return that value.
 */
public final class StringTable3 {

    private StringTable3() {
    }

    public static String checksumFailureMessage() {
        return "checksumFailureMessage";
    }

    public static String cipherFailureMessage() {
        return "cipherFailureMessage";
    }

    public static String clientEphemeralKeyLengthMessage() {
        return "clientEphemeralKeyLengthMessage";
    }

    public static String deviceCodeLengthMessage() {
        return "deviceCodeLengthMessage";
    }

    public static String deviceCodeLengthSuffix() {
        return "deviceCodeLengthSuffix";
    }

    public static String emptyKeyMessage() {
        return "emptyKeyMessage";
    }

    public static String getEmptyMessage() {
        return "getEmptyMessage";
    }

    public static String getEvenLengthMessage() {
        return "getEvenLengthMessage";
    }

    // A charset name: the callers hand it to getBytes / new String.
    public static String getHashEncoding() {
        return "UTF-8";
    }

    public static String getHashFailureText() {
        return "getHashFailureText";
    }

    public static String getHexMessage() {
        return "getHexMessage";
    }

    public static String getIntegerMessage() {
        return "getIntegerMessage";
    }

    public static String getLengthMessageEnd() {
        return "getLengthMessageEnd";
    }

    public static String getLengthMessageStart() {
        return "getLengthMessageStart";
    }

    public static String getLongMessage() {
        return "getLongMessage";
    }

    public static String getMaxLengthMessage() {
        return "getMaxLengthMessage";
    }

    public static String getMaxLengthSuffix() {
        return "getMaxLengthSuffix";
    }

    public static String getPrefixMessage() {
        return "getPrefixMessage";
    }

    public static String getRangeMessage() {
        return "getRangeMessage";
    }

    public static String getSerialLengthMessage() {
        return "getSerialLengthMessage";
    }

    public static String getSuffixMessage() {
        return "getSuffixMessage";
    }

    public static String getTextG() {
        return "getTextG";
    }

    public static String getTextH() {
        return "getTextH";
    }

    public static String getTextI() {
        return "getTextI";
    }

    public static String getTextJ() {
        return "getTextJ";
    }

    public static String getTextLowerA() {
        return "getTextLowerA";
    }

    public static String getTextLowerASecond() {
        return "getTextLowerASecond";
    }

    // The digit that pads a one-character hex byte (CodecUtils.hexToByte).
    public static String getTextLowerB() {
        return "0";
    }

    // A charset name: the callers hand it to getBytes / new String.
    public static String getTextLowerBSecond() {
        return "UTF-8";
    }

    public static String getTextLowerC() {
        return "getTextLowerC";
    }

    public static String getTextLowerCSecond() {
        return "getTextLowerCSecond";
    }

    // The pattern of a serial number's prefix: three base-40 characters, as the message codec writes them.
    public static String getTextLowerD() {
        return "[0-9A-Z &=%]{3}";
    }

    // A charset name: the callers hand it to getBytes / new String.
    public static String getTextLowerRSecond() {
        return "UTF-8";
    }

    public static String getTextLowerSSecond() {
        return "getTextLowerSSecond";
    }

    public static String getTextLowerTSecond() {
        return "getTextLowerTSecond";
    }

    public static String getTextLowerUSecond() {
        return "getTextLowerUSecond";
    }

    public static String getTextP() {
        return "getTextP";
    }

    public static String getTextQ() {
        return "getTextQ";
    }

    public static String getTextR() {
        return "getTextR";
    }

    public static String getTextS() {
        return "getTextS";
    }

    public static String getTextT() {
        return "getTextT";
    }

    public static String getTextU() {
        return "getTextU";
    }

    public static String getTextX() {
        return "getTextX";
    }

    public static String getTextY() {
        return "getTextY";
    }

    public static String getTextZ() {
        return "getTextZ";
    }

    public static String getVersionLengthMessage() {
        return "getVersionLengthMessage";
    }

    public static String invalidVersion() {
        return "invalidVersion";
    }

    public static String keyLengthSuffix() {
        return "keyLengthSuffix";
    }

    public static String missingTagMessage() {
        return "missingTagMessage";
    }

    public static String serverEphemeralKeyLengthMessage() {
        return "serverEphemeralKeyLengthMessage";
    }

    public static String signatureLengthSuffix() {
        return "signatureLengthSuffix";
    }

    public static String signatureNoPasswordLengthMessage() {
        return "signatureNoPasswordLengthMessage";
    }

    public static String signaturePasswordLengthMessage() {
        return "signaturePasswordLengthMessage";
    }

    public static String unsupportedCodeMessage() {
        return "unsupportedCodeMessage";
    }
}
