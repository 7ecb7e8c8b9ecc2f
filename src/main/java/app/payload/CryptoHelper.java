package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.Result;

/**
 * Thin wrappers around the utility cipher and checksum calls. A nonzero status from either call
 * becomes a RuntimeException.
 */
public class CryptoHelper {
    public static byte[] transform(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
        // The encrypt flag selects c for encryption and b for decryption. Both calls take the same
        // two mode bytes, so the two directions stay consistent.
        Result result = encrypt 
            ? CryptoUtils.encryptWithParams((byte) 3, (byte) 4, key, iv, data)
            : CryptoUtils.decryptWithParams((byte) 3, (byte) 4, key, iv, data);
        if (result.getCode() != 0) {
            throw new RuntimeException(StringTable3.cipherFailureMessage());
        }
        return result.getData();
    }

    public static byte[] computeChecksum(byte[] data, byte[] key) {
        // An empty key is rejected here, before the utility call runs.
        if (key.length == 0) {
            throw new IllegalArgumentException(StringTable3.emptyKeyMessage());
        }
        Result result = CryptoUtils.processWithKeyIv((byte) 3, data, key);
        if (result.getCode() != 0) {
            throw new RuntimeException(StringTable3.checksumFailureMessage());
        }
        return result.getData();
    }
}
