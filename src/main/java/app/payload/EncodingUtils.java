package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.b_2;

/**
 * Static wrappers that delegate each encoding and format check to b_2.
 */
public final class EncodingUtils {

    public static String encodeBytes(byte[] bytes) {
        return b_2.b(bytes);
    }

    public static byte[] decodeBytes(String str) {
        return b_2.a(str);
    }

    public static boolean isValidFormat(String str) {
        return b_2.d(str);
    }

    public static boolean isHexString(String str) {
        return b_2.c(str);
    }

    public static boolean isNumericString(String str) {
        return b_2.b(str);
    }

    public static String trimString(String str) {
        return b_2.h(str);
    }
}
