package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import com.cyvevex.obneza.sdk.utils.utilities.Result;
import com.cyvevex.obneza.sdk.utils.utilities.codec.Message;
import com.cyvevex.obneza.sdk.utils.utilities.codec.MessageEncoder;
import com.cyvevex.obneza.sdk.utils.utilities.results.TextResult;

/**
 * The token's key handling and message protection for TokenActivator: AES on the token's key
 * blocks, keys derived with the keyed block that the OTP engine uses too, and the payload of a secured
 * message (security mode 1) encrypted with AES-CTR under the message nonce and authenticated by an
 * 8-byte HMAC-SHA-256 over its encoding.
 */
final class TokenCipher {

    private TokenCipher() {
    }

    /**
     * AES with the given CryptoUtils mode (1 ECB, 2 CBC); a cipher error is thrown with its code.
     */
    static byte[] cryptBlock(boolean encrypt, byte[] key, byte[] data, byte mode) throws CodedException {
        return crypt(encrypt, mode, key, null, data);
    }

    /**
     * AES in the given mode, with an IV where the mode takes one (4, CTR).
     */
    private static byte[] crypt(boolean encrypt, byte mode, byte[] key, byte[] iv, byte[] data) throws CodedException {
        Result result = encrypt ? CryptoUtils.encryptWithParams((byte)3, mode, key, iv, data)
                : CryptoUtils.decryptWithParams((byte)3, mode, key, iv, data);
        if (result.getCode() != 0) {
            throw new CodedException(result.getCode());
        }
        return result.getData();
    }

    /**
     * Keyed block derivation: HMAC-SHA-256 of the data under the key.
     */
    static byte[] encryptBlock(byte[] key, byte[] data) {
        return CryptoUtils.processWithKeyIv((byte)3, data, key).getData();
    }

    /**
     * The key that binds the token to this device: derived from the definition and the device's
     * binding text, as the PIN key is.
     */
    static byte[] deriveKey(OtpContext ctx, String binding) {
        return SessionCrypto.deriveKey(null, 0, ctx, binding);
    }

    /**
     * The transport key, unwrapped from workBlock with the device key.
     */
    static byte[] unwrapTransportKey(OtpContext ctx, String binding) throws CodedException {
        return unwrap(ctx, binding, ctx.header.workBlock);
    }

    /**
     * The paired key, unwrapped from stateBlock with the device key.
     */
    static byte[] unwrapPairedKey(OtpContext ctx, String binding) throws CodedException {
        return unwrap(ctx, binding, ctx.header.stateBlock);
    }

    private static byte[] unwrap(OtpContext ctx, String binding, byte[] wrapped) throws CodedException {
        byte[] deviceKey = deriveKey(ctx, binding);
        try {
            return cryptBlock(false, deviceKey, wrapped, (byte)2);
        } finally {
            CryptoUtils.wipe(deviceKey);
        }
    }

    /**
     * The payload encrypted, or decrypted when the message says it is encrypted; a plain payload
     * is read as it is.
     */
    static String transformField(boolean encrypt, ParsedResponse message, byte[] key) throws CodedException {
        if (!encrypt && !message.payloadEncrypted) {
            return message.payload;
        }
        byte[] iv = new byte[16];
        byte[] nonce = CryptoUtils.hexToBytes(message.nonce);
        System.arraycopy(nonce, 0, iv, 0, Math.min(nonce.length, 8));
        return CryptoUtils.bytesToHex(crypt(encrypt, (byte)4, key, iv, CryptoUtils.hexToBytes(message.payload)));
    }

    /**
     * The message in its transport encoding; an encoder error is thrown with its code.
     */
    static String processRequest(ParsedResponse message) throws CodedException {
        Message transport = new Message();
        transport.version = message.version;
        transport.mode = message.messageType;
        transport.type = message.securityMode;
        transport.serial = message.label;
        transport.challenge = message.nonce;
        transport.payload = message.payload;
        transport.response = message.mac;
        transport.oneWay = message.payloadEncrypted;
        TextResult encoded = MessageEncoder.encode(transport);
        if (encoded.getCode() != 0) {
            throw new CodedException(encoded.getCode());
        }
        return encoded.getText();
    }

    /**
     * The MAC of an encoded secured message: the first 8 bytes of HMAC-SHA-256 over the encoding
     * without its 8-byte MAC field, as hex.
     */
    static String computeMac(ParsedResponse message, byte[] key) throws CodedException {
        String encoded = message.encoded;
        if (encoded == null || encoded.length() < 16) {
            throw new CodedException(-4078);
        }
        byte[] body = CryptoUtils.hexToBytes(encoded.substring(0, encoded.length() - 16));
        byte[] mac = encryptBlock(key, body);
        byte[] truncated = new byte[8];
        System.arraycopy(mac, 0, truncated, 0, 8);
        return CryptoUtils.bytesToHex(truncated);
    }

    /**
     * A secured message whose MAC differs from the one computed with the key is refused (-4078).
     */
    static void verifyChecksum(ParsedResponse message, byte[] key) throws CodedException {
        if (message.payloadEncrypted && !computeMac(message, key).equalsIgnoreCase(message.mac)) {
            throw new CodedException(-4078);
        }
    }

    /**
     * A token definition, with the state that comes with it if any, must read as a token; an
     * unreadable one is refused (-4031).
     */
    static void parseTlvRecord(byte[] definition, byte[] state) throws CodedException {
        OtpContext ctx = state == null ? ContextFactory.create(definition) : ContextFactory.create(definition, state);
        ctx.wipeKeys();
    }
}
