/*
 * Builds the hexadecimal text form of a Message by appending its fields, in a fixed order, to one
 * StringBuffer: a 2-byte header, a 5-byte serial, an 8-byte challenge, the payload and, for types
 * 1 and 17 only, an 8-byte response. Each writer checks its own field and throws a CryptoException
 * with a specific negative code, which encode turns into a TextResult holding that code. The
 * layout is the one MessageDecoder reads: header at bytes 0-1, serial prefix at 2-3, serial suffix
 * at 4-6, challenge at 7-14 and payload from byte 15.
 */
package com.cyvevex.obneza.sdk.utils.utilities.codec;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoException;
import com.cyvevex.obneza.sdk.utils.utilities.results.TextResult;

/**
 * MessageEncoder.java
 *
 * Offers encoding methods for messages.
 *
 */
public class MessageEncoder {
    /**
     * Encode the provided message object as a String. If the message is not valid, the result contains an error code explaining the error.
     *
     * @param message Message object used for encoding
     * @return Result containing a String if the passed {@link Message} object was valid and its fields were all retrieved, and an internal error code otherwise (negative)
     */
    public static TextResult encode(Message message) {
        // The order of the writer calls sets the byte layout, and the response must come last
        // because the decoder takes it from the final 8 bytes of the message.
        try {
            if(message == null) throw new CryptoException(-4213);

            StringBuffer buffer = new StringBuffer();

            writeFields(message, buffer);
            writePayload(message, buffer);
            writeResponse(message, buffer);

            // Integer.toHexString yields lowercase digits and caller-supplied hex may be mixed
            // case, so uppercasing gives one canonical string; for example "a1" becomes "A1".
            String data = buffer.toString().toUpperCase();
            return new TextResult(0, data);
        }
        catch(CryptoException e) {
            return new TextResult(e.getErrorCode());
        }
        catch(Exception e) {
            // Any failure other than a field check is reported as -4299, with the exception kept
            // on the result.
            return new TextResult(-4299, e);
        }
    }

    private static void writeFields(Message message, StringBuffer buffer) throws CryptoException {
        writeHeader(message, buffer);
        writeSerial(message, buffer);
        writeChallenge(message, buffer);
    }

    /**
     * Reads the first three serial characters as base-40 digits, most significant first, and
     * writes them as 4 hex characters. For example "AB1" gives 10*1600 + 11*40 + 1 = 16441 =
     * 0x4039, written as "4039"; the largest value, "%%%", is 63999 = 0xF9FF, which still fits in
     * 4 digits.
     */
    private static void writeBase40(String serial, StringBuffer buffer) throws CryptoException {
        String prefix = serial.substring(0, 3);

        char firstChar = prefix.charAt(0);
        char secondChar = prefix.charAt(1);
        char thirdChar = prefix.charAt(2);

        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ &=%";
        int value0 = alphabet.indexOf(firstChar);
        int value1 = alphabet.indexOf(secondChar);
        int value2 = alphabet.indexOf(thirdChar);

        // indexOf returns -1 for any character outside the 40-symbol alphabet, lowercase letters
        // included, so such serials are rejected.
        if(value0 == -1 || value1 == -1 || value2 == -1) throw new CryptoException(-4221);

        int a = value0 * 40 * 40;
        int b = value1 * 40;
        int c = value2;

        int value = a + b + c;

        // toHexString drops leading zeros, so the loop below left-pads to exactly 4 digits; "000"
        // encodes to "0" and is padded to "0000".
        String hexa = Integer.toHexString(value);
        StringBuffer stringBuffer = new StringBuffer(hexa);

        while(stringBuffer.length() < 4) stringBuffer.insert(0,'0');
        buffer.append(stringBuffer.toString());
    }

    /**
     * Packs version into the top 4 bits, mode into the next 6 and type into the low 6 of a 16-bit
     * value, and the range checks keep the three fields from overlapping. For example version 1,
     * mode 2, type 17 gives 4096 + 128 + 17 = 0x1091, written as bytes 10 91.
     */
    private static void writeHeader(Message params, StringBuffer buffer) throws CryptoException {
        byte version = params.version;
        if(version < 0 || version > 15) throw new CryptoException(-4216);
        byte mode = params.mode;
        if(mode < 0 || mode > 63) throw new CryptoException(-4217);
        byte type = params.type;
        if(type < 0 || type > 63) throw new CryptoException(-4218);

        int header = (version << 12) + (mode << 6) + type;
        byte[] headerBytes = { (byte) ((header >> 8) & 0xFF), (byte) (header & 0xFF) };
        String headerHexa = com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.bytesToHex(headerBytes);
        buffer.append(headerHexa);
    }

    /**
     * writeSerial has already fixed the length at 10, so this suffix is always 7 characters; it
     * must be all digits and is written as 6 hex characters. For example "0001234" becomes 1234 =
     * 0x4D2, padded to "0004D2", and the decoder pads back to seven digits. The largest suffix,
     * 9999999, is 0x98967F.
     */
    private static void writeSuffix(String serial, StringBuffer buffer) throws CryptoException {
        String suffix = serial.substring(3);
        if(!com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.isNumericString(suffix)) throw new CryptoException(-4221);
        String hexa = Integer.toHexString(Integer.parseInt(suffix));
        StringBuffer stringBuffer = new StringBuffer(hexa);
        while(stringBuffer.length() < 6) stringBuffer.insert(0,'0');
        buffer.append(stringBuffer.toString());
    }

    private static void writeSerial(Message params, StringBuffer buffer) throws CryptoException {
        String serial = params.serial;
        if(serial == null) throw new CryptoException(-4219);
        if(serial.length() != 10) throw new CryptoException(-4220);

        writeBase40(serial, buffer);
        writeSuffix(serial, buffer);
    }

    /**
     * The challenge must be exactly 16 hex characters, which is the fixed 8-byte slot the decoder
     * reads.
     */
    private static void writeChallenge(Message params, StringBuffer buffer) throws CryptoException {
        String challenge = params.challenge;
        if(challenge == null) throw new CryptoException(-4222);
        if(challenge.length() != 16) throw new CryptoException(-4223);
        if(!com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.isHexString(challenge)) throw new CryptoException(-4224);
        buffer.append(challenge);
    }

    private static void writePayload(Message message, StringBuffer buffer) throws CryptoException {
        String payload = message.payload;
        if(payload == null) throw new CryptoException(-4225);
        // The payload must be 1 to 512 whole bytes: non-empty, an even number of hex characters,
        // and at most 1024 of them.
        if(payload.length() == 0 || payload.length() > 1024 || payload.length() % 2 != 0) throw new CryptoException(-4226);
        if(!com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.isHexString(payload)) throw new CryptoException(-4227);

        buffer.append(payload);
    }

    /**
     * Only types 1 and 17 get a response; for other types the response field is ignored even when
     * it is set.
     */
    private static void writeResponse(Message message, StringBuffer buffer) throws CryptoException {
        switch(message.type) {
            case 1:
            case 17:
                String response = message.response;

                if(response == null) throw new CryptoException(-4228);
                if(response.length() != 16) throw new CryptoException(-4229);
                if(!com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.isHexString(response)) throw new CryptoException(-4230);

                buffer.append(response);
                break;
        }
    }
}
