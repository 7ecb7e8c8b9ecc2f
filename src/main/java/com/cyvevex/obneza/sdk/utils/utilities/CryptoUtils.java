package com.cyvevex.obneza.sdk.utils.utilities;

import com.cyvevex.obneza.sdk.utils.utilities.cipher.CtrCipher;
import com.cyvevex.obneza.sdk.utils.utilities.cipher.layer.LinearLayer;
import com.cyvevex.obneza.sdk.utils.utilities.codec.MessageDecoder;
import com.cyvevex.obneza.sdk.utils.utilities.results.DataResult;
import java.io.UnsupportedEncodingException;

/**
 * Pure-Java cryptographic utility class.
 */
public final class CryptoUtils {

    /**
     * Converts a single hex digit character to its value.
     */
    private static byte hexNibble(char ch) {
    	int binary;
    	// There is no validation, so any character outside 0-9, A-F or a-f maps to a meaningless
    	// value.
    	if (ch < 'a') {
    		if (ch < 'A') {
    			binary = ch - '0';
    		} else {
    			binary = ch - 'A' + 10;
    		}
    	} else {
    		binary = ch - 'a' + 10;
    	}
    	return (byte)binary;
    }

    private static int validateArgs(byte alg, byte mode, byte[] key, byte[] iv, byte[] data) {
        // Null checks come first, so the length checks below never dereference a null key or data.
        if (key == null) return -4203;
        if (data == null) return -4205;
        if (alg != 1 && alg != 2 && alg != 3) return -4201;
        if (mode != 1 && mode != 2 && mode != 3 && mode != 4) return -4202;

        if (alg == 1) {
            if (key.length != 8) return -4204;
            // Only modes 3 and 4 accept data that is not a whole number of blocks; the other modes
            // need full 8-byte blocks.
            if (mode != 3 && mode != 4 && data.length % 8 != 0) return -4206;
            if (mode == 2 || mode == 4 || mode == 3) {
                // A null iv passes here, and only mode 4 rejects a null iv further down.
                if (iv != null && iv.length != 8) return -4207;
            }
        } else if (alg == 2) {
            if (key.length != 16 && key.length != 24) return -4204;
            if (mode != 3 && mode != 4 && data.length % 8 != 0) return -4206;
            if (mode == 2 || mode == 4 || mode == 3) {
                if (iv != null && iv.length != 8) return -4207;
            }
        } else {
            if (key.length != 16 && key.length != 24 && key.length != 32) return -4204;
            // For alg 3 the block size is 16, so both the data and the iv are checked against 16
            // bytes.
            if (mode != 3 && mode != 4 && data.length % 16 != 0) return -4206;
            if (mode == 2 || mode == 4 || mode == 3) {
                if (iv != null && iv.length != 16) return -4207;
            }
        }
        // Mode 4 is the one mode that cannot run without an iv.
        if (mode == 4 && iv == null) return -4232;
        return 0;
    }

    /**
     * Decodes a hex string into the given buffer at the given offset.
     */
    public static int hexDecodeInto(String hex, byte[] out, int offset) {
        // An odd-length string has its last character ignored, and the output must have room for n
        // bytes from offset onward.
        int n = hex.length() / 2;
        for (int i = 0; i < n; ++i) {
            // Each byte is built from a high nibble and a low nibble, so "A5" becomes 0xA5.
            out[i + offset] = (byte)((hexNibble(hex.charAt(i * 2)) << 4) + hexNibble(hex.charAt(i * 2 + 1)));
        }
        return n;
    }

    /**
     * Counts the number of '0' bytes in the array.
     */
    private static int countZeroBytes(byte[] data) {
        int count = 0;
        for (int i = 0; i < data.length; ++i) {
            // This counts ASCII '0' characters (0x30), not zero bytes.
            if (data[i] == '0') {
                count++;
            }
        }
        return count;
    }

    /**
     * Encrypts or decrypts data using the supplied key set inputs.
     */
    public static Result processWithKeySet(byte mode, byte keyType,
            LinearLayer keyTypeTransform,
            byte[][][][] field3, byte[][][][] field4, byte[][][][][] field5,
            byte[][][][][] field6, byte[][][][][][] field7, byte[][][][][] field8,
            byte[][][][][][] field9, byte[][][][] field10, byte[][][][][] field11,
            LinearLayer postTransform, byte[][][][] field13,
            byte[] iv, byte[] data) {
        return CtrCipher.cryptCtr(mode, keyType, keyTypeTransform,
                field3, field4, field5, field6, field7, field8,
                field9, field10, field11, postTransform, field13, iv, data);
    }

    /**
     * Computes a digest of the input using the given algorithm.
     */
    public static Result processWithKey(byte mode, byte[] input) {
        return CryptoOps.digest(mode, input);
    }

    /**
     * Computes a keyed MAC over the input.
     */
    public static Result processWithKeyIv(byte mode, byte[] input, byte[] key) {
        return CryptoOps.computeMac(mode, input, key);
    }

    /**
     * Key derivation: PBKDF2-style derivation (mode PBKDF2 only).
     */
    public static Result kdfDerive(byte mode, byte[] inputData1, byte[] inputData2,
            int number1, int number2) {
        // Only mode 3 is accepted here, and it matches the digest chosen inside KeyDerivation.
        if (mode != 3) {
            return new Result(-4201);
        }
        if (inputData1 == null) {
            return new Result(-4210);
        }
        if (inputData2 == null) {
            return new Result(-4211);
        }
        if (number1 <= 0) {
            return new Result(-4212);
        }
        // Only zero is rejected, so a negative number2 reaches derive, where the array allocation
        // throws.
        if (number2 == 0) {
            return new Result(-4209);
        }

        KeyDerivation pbkdf2 = new KeyDerivation();
        byte[] derivedKey = pbkdf2.derive(inputData1, inputData2, number1, number2);

        return new Result(0, derivedKey);
    }

    /**
     * Generates a random value of the requested length.
     */
    public static Result generateRandom(int length) {
        return CryptoOps.randomBytes(length);
    }

    /**
     * Encrypts or decrypts data using the provided key set.
     */
    public static Result processWithKeyTable(LinearLayer keyTypeTransform,
            byte[][][][] field1, byte[][][][] field2, byte[][][][][] field3,
            byte[][][][][] field4, byte[][][][][][] field5, byte[][][][][] field6,
            byte[][][][][][] field7, byte[][][][] field8, byte[][][][][] field9,
            LinearLayer postTransform, byte[][][][] field11, byte[] data) {
        return CtrCipher.encryptBlock(keyTypeTransform, field1, field2, field3, field4,
                field5, field6, field7, field8, field9, postTransform, field11, data);
    }

    /**
     * Transforms the data with the given key using the default table cipher.
     */
    public static Result encryptWithTables(byte[] iv, byte[] data) {
        return CtrCipher.encrypt(iv, data);
    }

    /**
     * @return true if input is too short when data is all zeros or less than 1.
     */
    private static boolean isOutOfRangeLow(byte[] data, int length) {
        // Operator precedence groups this as (all-zero and negative) or (not all-zero and below
        // 1).
        if (isAllZero(data) && length < 0 || !isAllZero(data) && length < 1) return true;
        return false;
    }

    /**
     * @return true if length exceeds the buffer bounds.
     */
    private static boolean isOutOfRangeHigh(byte[] data, int length) {
        // A length above the array size would make callers read past the real data.
        if (isAllZero(data) && length > 0 || !isAllZero(data) && length > data.length) return true;
        return false;
    }

    /**
     * Converts a hex string to a byte array.
     *
     * @return the decoded bytes, or null if input is null.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null) return null;
        // An odd-length input drops its last character.
        byte[] result = new byte[hexStr.length() / 2];
        hexDecodeInto(hexStr, result, 0);
        return result;
    }

    /**
     * Performs encryption or decryption using the selected algorithm and mode.
     *
     * @return the result of the cipher operation.
     */
    private static byte[] runCipher(boolean encrypt, byte alg, byte mode,
            byte[] key, byte[] iv, byte[] data) throws CryptoException {
        return CryptoOps.transform(encrypt, alg, mode, key, iv, data);
    }

    /**
     * Parameterized block decrypt entry point; takes input as byte array.
     */
    public static Result decryptWithParams(byte alg, byte mode, byte[] key,
            byte[] iv, byte[] input) {

        Result result;
        int validation = validateArgs(alg, mode, key, iv, input);
        if (validation == 0) {
            try {
                // A code of 0 is returned together with the cipher output, while errors carry no
                // data.
                result = new Result(validation, runCipher(false, alg, mode, key, iv, input));
            } catch (CryptoException e) {
                result = new Result(e.getErrorCode());
            }
        } else {
            result = new Result(validation);
        }
        return result;
    }

    /**
     * Converts a byte array to an uppercase hex string.
     *
     * @return the hex string, or null if input is null.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The mask stops negative bytes from sign-extending, so 0xFF stays "ff" and does not
            // become "ffffffff".
            String hex = Integer.toHexString(0xFF & data[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }


    public static boolean isAlphanumeric(String data) {
        // Null or empty input counts as alphanumeric.
        if (isNullOrEmpty(data) == true)
            return true;
        for (int ii = 0; ii < data.length(); ii ++) {
            char ch = data.charAt(ii);
            if ((ch >= '0' && ch <= '9') ||
                (ch >= 'A' && ch <= 'Z') ||
                (ch >= 'a' && ch <= 'z'))
                continue;
            else
                return false;
        }
        return true;
    }

    /**
     * Parameterized block encrypt entry point; takes input as byte array.
     */
    public static Result encryptWithParams(byte alg, byte mode, byte[] key,
            byte[] iv, byte[] input) {

        Result result;
        int validation = validateArgs(alg, mode, key, iv, input);
        if (validation == 0) {
            try {
                result = new Result(validation, runCipher(true, alg, mode, key, iv, input));
            } catch (CryptoException e) {
                result = new Result(e.getErrorCode());
            }
        } else {
            result = new Result(validation);
        }
        return result;
    }

    /**
     * Returns true if the string is a number.
     *
     * @return true if the string is a number.
     */
    public static boolean isNumericString(String data) {
        byte[] bytes = data != null ? data.getBytes() : null;
        boolean result = isNumericBytes(bytes);
        // The temporary byte copy is zeroed after use, but the String itself cannot be wiped.
        wipe(bytes);
        return result;
    }


    /**
     * Returns true if byte array contains only digit characters ('0'-'9').
     *
     * @return true if the bytes is a number.
     */
    public static boolean isNumericBytes(byte[] data) {
        // A null or empty array, or one of only NUL bytes, counts as numeric.
        if (isAllZero(data) == true)
            return true;
        for (int ii = 0; ii < data.length; ii ++) {
            char ch = (char) data[ii];
            if (ch < '0' || ch > '9')
                return false;
        }
        return true;
    }

    /**
     * Returns true if the given string value is null or empty.
     *
     * @return true if the string value is null or empty.
     */
    public static boolean isNullOrEmpty(String data) {
        return data == null || data.length() == 0;
    }

    /**
     * Returns true if byte array contains only zero bytes.
     *
     * @return true if the bytes are all zeros.
     */
    public static boolean isAllZero(byte[] data) {
        if (data == null || data.length == 0) {
            return true;
        }
        for (int ii = 0; ii < data.length; ii ++) {
            // Only bytes equal to 0 count as zero here; ASCII '0' does not.
            if (data[ii] != '\0') {
                return false;
            }
        }
        return true;
    }
    /**
     * Fills a byte array with zeros to wipe the data after it is no longer used.
     */
    public static void wipe(byte[] data) {
        if (data != null) {
            for (int ii = 0; ii < data.length; ii ++) {
                data[ii] = 0;
            }
        }
    }

    public static boolean isWeakString(String data) {
        byte[] bytes = data != null ? data.getBytes() : null;
        // The length passed is the character count, which can differ from the byte count for
        // non-ASCII input.
        boolean result = isWeakValue(bytes, data != null ? data.length() : 0);
        wipe(bytes);
        return result;
    }

    /**
     * Decodes the given string with the message decoder.
     *
     * @return the parsed data result.
     */
    public static DataResult decodeMessage(String message) {
        return MessageDecoder.decode(message);
    }


    /**
     * Checks the value's length and character pattern.
     *
     * @return true if the value is empty, shorter than 4, its length is out of range,
     *         or its characters follow a constant step.
     */
    public static boolean isWeakValue(byte[] data, int length) {

        // A true result here flags input to be rejected, so empty input returns true.
        if (isAllZero(data) == true) return true;
        // Values shorter than 4, or with a length out of range, also return true.
        if (length >= 4) {
            if (isOutOfRangeLow(data, length) == false) { // too small?
                if (isOutOfRangeHigh(data, length) == false) { // too large?
                    return isConstantStep(data);
                }
            }
        }
        return true;
    }

    /**
     * Returns true if the string contains only hexadecimal digits.
     *
     * @return true if the string is null, empty or hexadecimal.
     */
    public static boolean isHexString(String data) {
        if (isNullOrEmpty(data) == true)
            return true;
        for (int ii = 0; ii < data.length(); ii ++) {
            char ch = data.charAt(ii);
            if ((ch >= '0' && ch <= '9') ||
                (ch >= 'A' && ch <= 'F') ||
                (ch >= 'a' && ch <= 'f'))
                continue;
            else
                return false;
        }
        return true;
    }

    /**
     * Checks whether consecutive characters differ by a constant step, or whether the
     * value is all '0' except for a single character at one end.
     *
     * @return true if the characters in data have a constant difference.
     */
    public static boolean isConstantStep(byte[] data) {

        if (isAllZero(data) == true)
            return true;

        // 0x30 is ASCII '0', so values like "0001" or "5000" are caught by this branch.
        boolean fStartsWithZero = data[0] == 0x30;
        boolean fEndsWithZero = data[data.length - 1] == 0x30;
        // The XOR requires exactly one end to be '0', so "0000" does not match here and is left to
        // the step check.
        if ((fStartsWithZero ^ fEndsWithZero) == true) { // xor!
            int cZeros = countZeroBytes(data);
            if (cZeros == data.length - 1)
                return true;
        }

        // For "1234" every difference is -1, so the value counts as a constant step.
        int[] diff = new int[data.length - 1];
        for (int ii = 0; ii < data.length - 1; ii ++)
            diff[ii] = data[ii] - data[ii + 1];
        // A two-byte array has one difference and always returns true, and a one-byte array has
        // none.
        for (int ii = 0; ii < data.length - 2; ii ++) {
            if (diff[ii] != diff[ii + 1])
                return false;
        }
        return true;
    }

    /**
     * Decrypts a hex encoded string with the built-in key.
     *
     * @return the decrypted data as a UTF-8 string, or null on failure.
     */
    public static String decryptFixedString(String hex) {
        byte[] key = new byte[16];

        byte[] KEYA={ // key[0]
                0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(KEYA, 0, key, 0, KEYA.length);
        byte[] KEYB={ // key[8]
                0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(KEYB, 0, key, 8, KEYB.length);

        byte[] J={ // key for key
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        // The 16-byte key is first transformed with J by the table cipher, and its output becomes
        // the actual key.
        Result decResult = encryptWithTables(key, J);
        if (decResult.getCode() != 0)
            return null;
        key = decResult.getData();

        byte[] iv = new byte[16];

        byte[] KEYD={ // iv[0]
                0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(KEYD, 0, iv, 0, KEYD.length);
        byte[] KEYE={ // iv[8]
                0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(KEYE, 0, iv, 8, KEYE.length);

        byte[] input = hexToBytes(hex);
        // alg 3 with mode 4 requires the iv, which is set just above.
        Result result = decryptWithParams((byte)3, (byte)4, key, iv, input);
        if (result.getCode() != 0)
            return null;
        try {
            // Any failure gives null, so callers cannot tell a decryption error from an encoding
            // error.
            return new String(result.getData(), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
        return null;
    }
}
