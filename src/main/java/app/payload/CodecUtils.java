/*
 * Static helpers that convert between bytes, hex and strings. Each one checks its argument through
 * Validator before handing off to CryptoUtils or the JDK. Failures surface as unchecked exceptions
 * labelled with a ParameterName, so callers never handle checked exceptions.
 */
package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.Result;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class CodecUtils {
    public static String toHex(byte b) {
        return bytesToHex(new byte[]{b});
    }

    public static String randomHex(int i) {
        // Asks for i / 2 random bytes, so an even i yields i hex characters; an odd i is floored,
        // e.g. 7 gives 3 bytes and 6 characters.
        Result generateRandom = CryptoUtils.generateRandom(i / 2);
        if (generateRandom.getCode() == 0) {
            return bytesToHex(generateRandom.getData());
        }
        // A non-zero result code becomes a RuntimeException carrying that code.
        throw new RuntimeException(StringTable3.getTextLowerC() + generateRandom.getCode());
    }

    public static String bytesToHex(byte[] bArr) {
        Validator.requireValue(bArr, ParameterName.BytesToHexa);
        return CryptoUtils.bytesToHex(bArr);
    }

    public static String bytesToUtf8String(byte[] bArr, ParameterName parameterName) {
        return bytesToString(bArr, StringTable3.getTextLowerRSecond(), parameterName);
    }

    /**
     * The charset is given by name; an unknown name is caught and rethrown unchecked with the name
     * in the message.
     */
    public static String bytesToString(byte[] bArr, String str, ParameterName parameterName) {
        Validator.requireValue(bArr, parameterName);
        try {
            return new String(bArr, str);
        } catch (UnsupportedEncodingException unused) {
            throw new RuntimeException(StringTable3.getTextLowerSSecond() + str + StringTable3.getTextLowerUSecond());
        }
    }

    public static boolean isEmptyString(String str) {
        return CryptoUtils.isNullOrEmpty(str);
    }

    public static byte[] hexToBytes(String str, ParameterName parameterName) {
        Validator.requireValue(str, parameterName);
        Validator.requireHex(str, parameterName);
        // Two hex characters make one byte, so an odd length is rejected before conversion, under
        // a label built from the parameter name and a table suffix.
        Validator.requireEvenLength(str, parameterName + StringTable3.getTextLowerA());
        return CryptoUtils.hexToBytes(str);
    }

    public static byte[] stringToBytes(String str, String str2, ParameterName parameterName) {
        Validator.requireValue(str, parameterName);
        Validator.requireValue(str2, ParameterName.Charset);
        try {
            return str.getBytes(str2);
        } catch (UnsupportedEncodingException unused) {
            throw new RuntimeException(StringTable3.getTextLowerSSecond() + str2 + StringTable3.getTextLowerTSecond());
        }
    }

    public static byte hexToByte(String str, ParameterName parameterName) {
        Validator.requireShortCode(str, parameterName);
        // A one-character code gets a fixed table prefix so it passes the even-length check in
        // hexToBytes; only the first decoded byte is returned.
        if (str.length() == 1) {
            str = StringTable3.getTextLowerB() + str;
        }
        return hexToBytes(str, parameterName)[0];
    }

    public static String normalizeHex(String str) {
        return CryptoUtils.decryptFixedString(str);
    }

    public static boolean isHex(String str, ParameterName parameterName) {
        Validator.requireValue(str, parameterName);
        return CryptoUtils.isHexString(str);
    }

    public static boolean matchesPattern(String str, ParameterName parameterName) {
        Validator.requireValue(str, parameterName);
        return Pattern.matches(StringTable3.getTextLowerD(), str);
    }

    public static boolean isNumeric(String str, ParameterName parameterName) {
        Validator.requireValue(str, parameterName);
        return CryptoUtils.isNumericString(str);
    }
}
