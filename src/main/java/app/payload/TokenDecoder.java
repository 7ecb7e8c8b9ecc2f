package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/**
 * Message decoding.
 */
public final class TokenDecoder {

    /**
     * Parse a message from its encoded form.
     * @param payload the encoded message
     * @return the result holding the parsed message, or an error code
     */
    public static ProtocolError parse(String payload) {
        // On success, copies every transport field into a ParsedResponse. Parser codes -4213,
        // -4214 and -4215 map to -4067, -4068 and -4069. Any other code becomes -4999 with the
        // parser's detail.
        ProtocolError result;
        com.cyvevex.obneza.sdk.utils.utilities.results.DataResult parsed = CryptoUtils.decodeMessage(payload);
        if (parsed.getCode() == 0) {
            com.cyvevex.obneza.sdk.utils.utilities.codec.Message transport = parsed.getData();
            ParsedResponse authData = new ParsedResponse();
            authData.mac = transport.response;
            authData.payload = transport.payload;
            authData.payloadEncrypted = transport.oneWay;
            authData.messageType = transport.mode;
            authData.nonce = transport.challenge;
            authData.securityMode = transport.type;
            authData.version = transport.version;
            authData.encoded = transport.encoded;
            authData.label = transport.serial;
            result = new ProtocolError(0, authData);
        } else {
            switch (parsed.getCode()) {
                case -4213: result = new ProtocolError(-4067); break;
                case -4214: result = new ProtocolError(-4068); break;
                case -4215: result = new ProtocolError(-4069); break;
                default: result = new ProtocolError(-4999, parsed.getCause()); break;
            }
        }
        return result;
    }

    /**
     * Fields parsed from an activation message.
     */
    public static class ActivationHeader {
        /** Header bytes. */
        public byte[] header;
        /** Version byte. */
        public byte version;
        /** Nonce bytes. */
        public byte[] nonce;
        /** Whether mode and key are present. */
        public boolean hasKey;
        /** Mode byte, set only when a key is present. */
        public byte mode;
        /** Key bytes. */
        public byte[] key;

        public ActivationHeader() {
            // These sizes set how many bytes activate copies from the message: a 4-byte header, a
            // 16-byte nonce and a 16-byte key.
            header = new byte[4];
            nonce = new byte[16];
            key = new byte[16];
        }
    }

    /**
     * Fields parsed from a provisioning message.
     */
    public static final class SealedRecord {
        /** Wrapped key block. */
        public byte[] iv;
        /** Check value for verification. */
        public byte[] checkValue;
        /** Data present in mode 1. */
        public byte[] payload;
        /** Data present in mode 2. */
        public byte[] alternatePayload;

        public SealedRecord() {
            // The iv is 16 bytes and the check value 3 bytes; payload and alternatePayload stay
            // null unless the storage mode fills them.
            iv = new byte[16];
            checkValue = new byte[3];
        }
    }
}
