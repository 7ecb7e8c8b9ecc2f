package com.dorsadex.portal.utils;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

import java.nio.charset.StandardCharsets;

/**
 * Decrypts the app's embedded constants with the SDK's white-box decryptor. Without its key
 * material nothing is derived, and an empty result comes back.
 */
public final class WhiteBoxCipher {

    private WhiteBoxCipher() {
    }

    public static byte[] process(byte[] data) {
        String plain = CryptoUtils.decryptFixedString(CryptoUtils.bytesToHex(data));
        return plain != null ? plain.getBytes(StandardCharsets.UTF_8) : new byte[0];
    }
}
