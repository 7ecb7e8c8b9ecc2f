package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.results.StatusResult;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The PIN side of a token: the token key (OtpContext.header.inputBlock) is kept wrapped under a
 * key derived from the PIN, the definition and the device binding text.
 */
public final class SessionCrypto {

    private SessionCrypto() {
    }

    /**
     * A buffer must hold at least length bytes; no buffer goes only with length 0.
     */
    static void checkArguments(byte[] data, int length) throws CodedException {
        if (length < 0 || (data == null ? length != 0 : data.length < length)) {
            throw new CodedException(-4001);
        }
    }

    /**
     * The PIN key: the first 16 bytes of SHA-256 over definition, PIN and label.
     */
    static byte[] deriveKey(byte[] pin, int length, OtpContext ctx, String label) {
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        if (ctx.header.keyBytes != null) {
            input.write(ctx.header.keyBytes, 0, ctx.header.keyBytes.length);
        }
        if (pin != null) {
            input.write(pin, 0, length);
        }
        if (label != null) {
            byte[] labelBytes = label.getBytes();
            input.write(labelBytes, 0, labelBytes.length);
        }
        byte[] digest = CryptoUtils.processWithKey((byte)3, input.toByteArray()).getData();
        byte[] key = Arrays.copyOf(digest, 16);
        CryptoUtils.wipe(digest);
        return key;
    }

    /**
     * The PIN key that the token key is wrapped under, at activation (SessionHelper.unwrapKey) or
     * a PIN change; its check value is kept in the token, so verifyResponse tells a wrong PIN.
     */
    static ByteResult generateCode(byte[] pin, int length, OtpContext ctx, String label) {
        byte[] key = deriveKey(pin, length, ctx, label);
        ctx.header.pinCheck = checkValue(key);
        return new ByteResult(0, key);
    }

    /**
     * Returns the PIN key when its check value is the stored one, and -4025 for a wrong PIN.
     */
    static ByteResult verifyPin(byte[] pin, int length, OtpContext ctx, String label) {
        byte[] key = deriveKey(pin, length, ctx, label);
        if (!Arrays.equals(checkValue(key), ctx.header.pinCheck)) {
            CryptoUtils.wipe(key);
            return new ByteResult(-4025, null);
        }
        return new ByteResult(0, key);
    }

    /**
     * Wraps the token key under the new PIN. The key is unwrapped with masterKey when one is
     * given, else with the old PIN; without a new PIN nothing is wrapped again.
     */
    static int updateState(OtpContext ctx, byte[] oldPin, int oldLength, byte[] newPin, int newLength,
                           byte[] masterKey, String label) {
        byte[] unwrapKey;
        if (masterKey != null) {
            unwrapKey = Arrays.copyOf(masterKey, 16);
        } else {
            ByteResult verified = verifyPin(oldPin, oldLength, ctx, label);
            if (verified.getCode() != 0) {
                return verified.getCode();
            }
            unwrapKey = verified.data;
        }
        if (newPin != null) {
            byte[] tokenKey = CryptoUtils.decryptWithParams((byte)3, (byte)2, unwrapKey, null, ctx.header.inputBlock).getData();
            byte[] newKey = generateCode(newPin, newLength, ctx, label).data;
            ctx.header.inputBlock = CryptoUtils.encryptWithParams((byte)3, (byte)2, newKey, null, tokenKey).getData();
            CryptoUtils.wipe(tokenKey);
            CryptoUtils.wipe(newKey);
        }
        CryptoUtils.wipe(unwrapKey);
        return 0;
    }

    /**
     * Changes the token's PIN: the token key is wrapped again under the new PIN when the old one
     * is right. The returned data is the new state, to be stored in place of the old one.
     */
    static BinaryResponse changePin(byte[] definition, byte[] state, byte[] oldPin, int oldLength,
                                       byte[] newPin, int newLength, String label) {
        try {
            checkArguments(oldPin, oldLength);
            checkArguments(newPin, newLength);
            OtpContext ctx = ContextFactory.createContext(definition, state);
            int code = updateState(ctx, oldPin, oldLength, newPin, newLength, null, label);
            BinaryResponse result = code != 0 ? new BinaryResponse(code)
                    : new BinaryResponse(0, ctx.header.columns, ContextFactory.describe(ctx));
            ctx.wipeKeys();
            return result;
        } catch (CodedException e) {
            return new BinaryResponse(e.getCode());
        }
    }

    private static byte[] checkValue(byte[] key) {
        byte[] block = CryptoUtils.encryptWithParams((byte)3, (byte)1, key, null, new byte[16]).getData();
        return Arrays.copyOf(block, 3);
    }

    public static class ByteResult extends StatusResult {
        byte[] data;

        public ByteResult(int code, byte[] data) {
            super(code);
            this.data = data;
        }

        /**
         * No count of failed attempts is kept, so there is no detail to a refusal.
         */
        public int getDetail() {
            return 0;
        }

        public byte[] getData() {
            return data;
        }
    }
}
