/*
 * Wraps Bouncy Castle engines behind small byte-coded selectors. digest, computeMac and
 * randomBytes return a Result holding code 0 and the output, or a negative error code with no
 * data. transform instead returns bytes and throws CryptoException. No state is shared between
 * calls, because each call builds fresh engines. transform does no null or length checks of its
 * own.
 */
package com.cyvevex.obneza.sdk.utils.utilities;

import java.security.SecureRandom;

/**
 * Package-private helpers for digest, MAC and random generation operations.
 */
final class CryptoOps {

    /**
     * Computes a hash digest according to the given algorithm identifier.
     */
    static Result digest(byte mode, byte[] data) {
        Result result = null;
        org.bouncycastle.crypto.Digest digestEngine;
        // Data is checked before mode, so null data with an unknown mode still reports -4205
        // rather than -4201.
        if (data == null) {
            return new Result(-4205);
        } else if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
            if (mode == 2) {
                digestEngine = new org.bouncycastle.crypto.digests.SHA1Digest();
            } else if (mode == 3) {
                digestEngine = new org.bouncycastle.crypto.digests.SHA256Digest();
            } else if (mode == 4) {
                digestEngine = new org.bouncycastle.crypto.digests.SHA512Digest();
            } else {
                digestEngine = new org.bouncycastle.crypto.digests.MD5Digest();
            }
            // The buffer is sized from the chosen engine, for example 32 bytes for mode 3 or 64
            // for mode 4.
            byte[] output = new byte[digestEngine.getDigestSize()];
            digestEngine.update(data, 0, data.length);
            digestEngine.doFinal(output, 0);
            result = new Result(0, output);
        } else {
            result = new Result(-4201);
        }
        return result;
    }

    /**
     * Computes an HMAC over the given data using the provided key and digest mode.
     */
    static Result computeMac(byte mode, byte[] data, byte[] key) {
        Result result = null;
        org.bouncycastle.crypto.Digest digestEngine;

        // Checks run in the order data, key, mode, so with both data and key null the code is
        // -4205.
        if (data == null) {
            return new Result(-4205);
        } else if (key == null) {
            return new Result(-4203);
        } else if (mode == 3 || mode == 2) {
            if (mode == 2) {
                digestEngine = new org.bouncycastle.crypto.digests.SHA1Digest();
            } else if (mode == 3) {
                digestEngine = new org.bouncycastle.crypto.digests.SHA256Digest();
            } else {
                return new Result(-4201);
            }
            org.bouncycastle.crypto.macs.HMac m = new org.bouncycastle.crypto.macs.HMac(digestEngine);
            m.init(new org.bouncycastle.crypto.params.KeyParameter(key));
            // HMAC output length equals the underlying digest size, so this buffer exactly fits
            // what doFinal writes.
            byte[] output = new byte[digestEngine.getDigestSize()];
            m.update(data, 0, data.length);
            m.doFinal(output, 0);
            result = new Result(0, output);
        } else {
            result = new Result(-4201);
        }
        return result;
    }

    /**
     * Generates the requested number of random bytes using a SecureRandom instance.
     */
    static Result randomBytes(int length) {
        Result result = null;
        // A zero or negative length yields -4209 instead of an empty array.
        if (length <= 0) {
            result = new Result(-4209);
        } else {
            byte[] random = new byte[length];
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(random);
            result = new Result(0, random);
        }
        return result;
    }

    /**
     * Performs the cipher operation (encrypt or decrypt) using the given algorithm, mode and key.
     */
    static byte[] transform(boolean encrypt, byte alg, byte mode, byte[] key,
            byte[] iv, byte[] data) throws CryptoException {
        org.bouncycastle.crypto.BlockCipher baseCipher;

        // alg 1 is DES and 2 is DESede; any other value, including 3, falls through to AES.
        if (alg == 1) {
            baseCipher = new org.bouncycastle.crypto.engines.DESEngine();
        } else if (alg == 2) {
            baseCipher = new org.bouncycastle.crypto.engines.DESedeEngine();
        } else {
            baseCipher = new org.bouncycastle.crypto.engines.AESEngine();
        }

        org.bouncycastle.crypto.BlockCipher modeCipher;

        // Mode 1 and any unknown mode use the bare engine block by block. Mode 2 is CBC, 3 is CFB
        // with 8-bit segments, and 4 is SIC counter mode.
        if (mode == 1) {
            modeCipher = baseCipher;
        } else if (mode == 2) {
            modeCipher = new org.bouncycastle.crypto.modes.CBCBlockCipher(baseCipher);
        } else if (mode == 3) {
            modeCipher = new org.bouncycastle.crypto.modes.CFBBlockCipher(baseCipher, 8);
        } else if (mode == 4) {
            modeCipher = new org.bouncycastle.crypto.modes.SICBlockCipher(baseCipher);
        } else {
            modeCipher = baseCipher;
        }

        org.bouncycastle.crypto.CipherParameters keyParam = new org.bouncycastle.crypto.params.KeyParameter(key);
        org.bouncycastle.crypto.CipherParameters cipherParams;
        // The IV is wrapped in only when it is non-null and the mode is not 1; otherwise init
        // receives the key alone.
        if (iv == null || mode == 1) {
            cipherParams = keyParam;
        } else {
            cipherParams = new org.bouncycastle.crypto.params.ParametersWithIV(keyParam, iv);
        }

        // The output is allocated at exactly the input length, with no room reserved for padding.
        byte[] out = new byte[data.length];
        org.bouncycastle.crypto.BufferedBlockCipher cipher = new org.bouncycastle.crypto.BufferedBlockCipher(modeCipher);
        cipher.init(encrypt, cipherParams);

        // processBytes returns how many bytes it wrote, and doFinal continues from that offset to
        // flush any last buffered block.
        int off = cipher.processBytes(data, 0, data.length, out, 0);

        // Any doFinal failure, such as leftover input that does not fill a whole block, is
        // rethrown as CryptoException -4299 with the original cause kept.
        try {
            cipher.doFinal(out, off);
        } catch (Exception ccx) {
            throw new CryptoException(-4299, ccx);
        }
        return out;
    }
}
