package com.cyvevex.obneza.sdk.utils.utilities.codec;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoException;
import com.cyvevex.obneza.sdk.utils.utilities.results.DataResult;

/**
 * MessageDecoder.java
 *
 * Offers decoding methods for messages.
 *
 */
public class MessageDecoder {
    private static int readUnsigned(byte[] buff, int start, int length) {
        int num = 0;
        for (int i = start; i < start + length; i++) {
            // Adding 256 and taking mod 256 turns a signed byte into 0..255. The bytes are read
            // big-endian: 0x10 0x81 gives 4225.
            num += ((buff[i] + 256) % 256) << ((length - i + start - 1) * 8);
        }

        return num;
    }

    /**
     * Decode the provided message as a {@link DataResult}. If the method succeeds, the result contains the {@link Message} object resulting from the
     * decoding, otherwise it contains an error code explaining the cause for the failure. This operation may fail if the decoding itself fails
     * (incorrect format, etc.). This operation may fail if the message is not valid (for example, its header is inconsistent).
     *
     * @param message Message to decode as a hexadecimal encoded String
     * @return Result containing a {@link Message} object if the parameter could be decoded and is valid, and an internal error code otherwise (negative)
     */
    public static DataResult decode(String message) {
        try {
            if(message == null) throw new CryptoException(-4213);
            // Hex validation happens before conversion, so a malformed string fails with -4214
            // instead of -4299.
            if(!com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.isHexString(message)) throw new CryptoException(-4214);

            Message result = new Message();
            // Keeps the caller's string as it was given, not re-encoded.
            result.encoded = message;

            byte[] qrCode = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.hexToBytes(message);

            parseHeader(qrCode, result);
            parsePayload(qrCode, result);
            parseResponse(qrCode, result);

            return new DataResult(0, result);
        }
        catch(CryptoException e) {
            return new DataResult(e.getErrorCode());
        }
        catch(Exception e) {
            return new DataResult(-4299, e);
        }
    }

    private static void parseHeader(byte[] buffer, Message message) throws CryptoException {
        // The fixed part is 15 bytes: a 2-byte header, a 2-byte serial prefix, a 3-byte suffix and
        // an 8-byte challenge.
        if(buffer.length < 15) throw new CryptoException(-4215);

        // READ HEADER
        int header = readUnsigned(buffer, 0, 2);

        // This reverses the encoder's layout: version in 4 bits, then mode in 6 bits, then type in
        // 6 bits.
        message.version = (byte) ((header >> 12) & 0x0F);
        message.mode = (byte) ((header >> 6) & 0x3F);
        message.type = (byte) (header & 0x3F);
        message.oneWay = message.type == 1;

        // READ SERIAL NUMBER
        int serial = readUnsigned(buffer, 2, 2);
        String header0 = toBase40(serial);

        // READ SERIAL NUMBER SUFFIX
        int header1 = readUnsigned(buffer, 4, 3);
        // Three bytes can hold up to 16777215, but the suffix has only 7 decimal digits.
        if(header1 < 0 || header1 > 9999999) throw new CryptoException(-4214);

        String num = String.valueOf(header1);

        StringBuffer zeros = new StringBuffer();
        // Left-pads to 7 digits. For example 123 becomes "0000123", so the serial is always 3 + 7
        // characters.
        for(int i = 0; i < 7 - num.length(); i++) zeros.append("0");

        String header1Str = zeros.toString() + num;
        message.serial = header0 + header1Str;

        // READ CHALLENGE
        byte[] challenge = new byte[8];
        System.arraycopy(buffer, 7, challenge, 0, 8);
        message.challenge = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.bytesToHex(challenge);
    }

    private static void parsePayload(byte[] buffer, Message message) throws CryptoException {
        int min;

        switch(message.mode) {
            // These are the minimum total lengths in bytes for each mode, including the 15-byte
            // fixed part.
            case 0: min = 54; break;
            case 1: min = 37; break;
            case 2: min = 17; break;

            // Any other mode only requires the fixed-size header
            default: min = 15; break;
        }

        switch(message.type) {
            case 1:
            case 17:
                // Types 1 and 17 also need room for the 8-byte response at the end.
                min += 8; break;
        }

        if(buffer.length < min) throw new CryptoException(-4215);

        // Types 1 and 17 reserve the last 8 bytes for the response, as the encoder writes them;
        // the payload is whatever lies between.
        int tailSize = (message.type == 1 || message.type == 17) ? 8 : 0;
        int payloadSize = buffer.length - 15 - tailSize;

        byte[] payload = new byte[payloadSize];
        System.arraycopy(buffer, 15, payload, 0, payloadSize);
        message.payload = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.bytesToHex(payload);
    }

    private static void parseResponse(byte[] buffer, Message message) {
        // Matches the tail reserved in parsePayload, so the response and the payload never
        // overlap.
        if(message.type == 1 || message.type == 17) {
            byte[] response = new byte[8];
            System.arraycopy(buffer, buffer.length - 8, response, 0, 8);
            message.response = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.bytesToHex(response);
        }
    }

    private static String toBase40(int value) {
        // Splits the value into three base-40 digits, with c the most significant. For example
        // 16452 gives c=10, b=11, a=12, which is "ABC".
        int a = value % 40;
        int remainder = (value - a) / 40;
        int b = remainder % 40;
        remainder = (remainder - b) / 40;
        int c = remainder;

        char[] result = new char[3];
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ &=%";
        result[0] = alphabet.charAt(c);
        result[1] = alphabet.charAt(b);
        result[2] = alphabet.charAt(a);

        return String.valueOf(result);
    }
}
