package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/**
 * Static wrappers that delegate each encoding and format check to CryptoUtils.
 */
public final class EncodingUtils {

    public static String encodeBytes(byte[] bytes) {
        return CryptoUtils.bytesToHex(bytes);
    }

    public static byte[] decodeBytes(String str) {
        return CryptoUtils.hexToBytes(str);
    }

    public static boolean isHexString(String str) {
        return CryptoUtils.isHexString(str);
    }

    public static boolean isNumericString(String str) {
        return CryptoUtils.isNumericString(str);
    }

    public static boolean isAlphanumeric(String str) {
        return CryptoUtils.isAlphanumeric(str);
    }

    public static String trimString(String str) {
        return CryptoUtils.decryptFixedString(str);
    }
}
