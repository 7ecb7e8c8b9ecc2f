package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.b_2;
import com.cyvevex.obneza.sdk.utils.utilities.d_2;

/**
 * Thin wrappers around the utility cipher and checksum calls. A nonzero status from either call
 * becomes a RuntimeException.
 */
public class CryptoHelper {
    public static byte[] transform(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
        // The encrypt flag selects c for encryption and b for decryption. Both calls take the same
        // two mode bytes, so the two directions stay consistent.
        d_2 result = encrypt 
            ? b_2.c((byte) 3, (byte) 4, key, iv, data)
            : b_2.b((byte) 3, (byte) 4, key, iv, data);
        if (result.b() != 0) {
            throw new RuntimeException(StringTable3.cipherFailureMessage());
        }
        return result.a();
    }

    public static byte[] computeChecksum(byte[] data, byte[] key) {
        // An empty key is rejected here, before the utility call runs.
        if (key.length == 0) {
            throw new IllegalArgumentException(StringTable3.emptyKeyMessage());
        }
        d_2 result = b_2.a((byte) 3, data, key);
        if (result.b() != 0) {
            throw new RuntimeException(StringTable3.checksumFailureMessage());
        }
        return result.a();
    }
}
