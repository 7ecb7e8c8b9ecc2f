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
        b.a.a.a.f_2 digestEngine;
        if (data == null) {
            return new Result(-4205);
        } else if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
            if (mode == 2) {
                digestEngine = new b.a.a.a.i.b_2();
            } else if (mode == 3) {
                digestEngine = new b.a.a.a.i.c_2();
            } else if (mode == 4) {
                digestEngine = new b.a.a.a.i.e_2();
            } else {
                digestEngine = new b.a.a.a.i.a_2();
            }
            // The output is sized from the engine's own digest length, so every mode gets a
            // correctly sized buffer.
            byte[] output = new byte[digestEngine.d()];
            digestEngine.a(data, 0, data.length);
            digestEngine.a(output, 0);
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
        b.a.a.a.f_2 digestEngine;

        if (data == null) {
            return new Result(-4205);
        } else if (key == null) {
            return new Result(-4203);
        } else if (mode == 3 || mode == 2) {
            if (mode == 2) {
                digestEngine = new b.a.a.a.i.b_2();
            } else if (mode == 3) {
                digestEngine = new b.a.a.a.i.c_2();
            } else {
                return new Result(-4201);
            }
            b.a.a.a.p.a_2 m = new b.a.a.a.p.a_2(digestEngine);
            // The key must be set before any data is fed, or the MAC state is not keyed.
            m.a(new b.a.a.a.s.a_2(key));
            byte[] output = new byte[digestEngine.d()];
            m.a(data, 0, data.length);
            m.a(output, 0);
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
        // Zero or negative lengths are rejected with the same code kdfDerive uses for a zero
        // length.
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
        b.a.a.a.a_2 baseCipher;

        if (alg == 1) {
            baseCipher = new b.a.a.a.k.b_2();
        } else if (alg == 2) {
            baseCipher = new b.a.a.a.k.c_2();
        } else {
            baseCipher = new b.a.a.a.k.a_2();
        }

        b.a.a.a.a_2 modeCipher;

        if (mode == 1) {
            modeCipher = baseCipher;
        } else if (mode == 2) {
            modeCipher = new b.a.a.a.q.a_2(baseCipher);
        } else if (mode == 3) {
            modeCipher = new b.a.a.a.q.b_2(baseCipher, 8);
        } else if (mode == 4) {
            modeCipher = new b.a.a.a.q.c_2(baseCipher);
        } else {
            // This branch is reached only if validation was skipped; it falls back to the plain
            // block cipher.
            modeCipher = baseCipher;
        }

        b.a.a.a.c_2 keyParam = new b.a.a.a.s.a_2(key);
        b.a.a.a.c_2 cipherParams;
        // Mode 1 ignores any iv given, and the other modes fall back to key-only setup when iv is
        // null.
        if (iv == null || mode == 1) {
            cipherParams = keyParam;
        } else {
            cipherParams = new b.a.a.a.s.b_2(keyParam, iv);
        }

        // The output is the same size as the input, which assumes no padding is added.
        byte[] out = new byte[data.length];
        b.a.a.a.b_2 cipher = new b.a.a.a.b_2(modeCipher);
        cipher.a(encrypt, cipherParams);

        // The final call writes any remaining bytes after the count already produced.
        int off = cipher.a(data, 0, data.length, out, 0);

        try {
            // A failure at the final step, such as bad block alignment, is reported as -4299.
            cipher.a(out, off);
        } catch (Exception ccx) {
            throw new CryptoException(-4299, ccx);
        }
        return out;
    }
}
