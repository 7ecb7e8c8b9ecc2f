package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/**
 * Keyed block derivation of the OTP engine: HMAC-SHA-256 of the data under the key.
 */
public final class MacCipher {

    private MacCipher() {
    }

    public static byte[] encryptBlock(byte[] key, byte[] data) {
        return CryptoUtils.processWithKeyIv((byte)3, data, key).getData();
    }
}
