package app.payload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses a hex string of tag, length, value entries. Each byte takes two characters, and entries
 * keep their insertion order. A repeated tag overwrites the earlier value.
 */
public class TlvParser implements FieldReader {
    private Map<Byte, String> entries;
    private int offset;

    public TlvParser(String payload, ParameterName parameterName) {
        Validator.requireText(payload, parameterName);
        entries = new LinkedHashMap<>();
        parse(payload);
    }

    /**
     * Base-128 big-endian: the last byte is least significant. For example, the bytes [0x01, 0x05]
     * give 1*128 + 5 = 133.
     */
    private int decodeLength(ArrayList<Integer> bytes) {
        int length = 0;
        for (int i = 0; i < bytes.size(); i += 1)
            length = length + (bytes.get(bytes.size() - 1 - i) << (i * 7));
        return length;
    }

    private String readBytes(String payload, int length) {
        // The length counts characters, not bytes, so a value's length field refers to hex
        // characters.
        String current = payload.substring(offset, offset + length);
        offset = offset + length;
        return current;
    }

    private void putEntry(byte tag, String value) {
        entries.put(tag, value);
    }

    private void parse(String payload) {
        reset();
        parseAll(payload);
    }

    private void reset() {
        entries.clear();
        offset = 0;
    }

    private void parseAll(String payload) {
        try {
            int payloadLength = payload.length();

            while (offset < payloadLength)
                parseEntry(payload);
        } catch (Exception e) {
            // Any parsing failure, including a value that runs past the end, is rethrown as
            // AuthException2 with code 0.
            throw sneakyThrow(new AuthException2(new CodedException2(0, e)));
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void parseEntry(String payload) {
        byte tag = readTag(payload);
        String value = readValue(payload);
        putEntry(tag, value);
    }

    private byte readTag(String payload) {
        byte tag = readTagByte(payload);
        return tag;
    }

    private byte readTagByte(String payload) {
        String hex = readBytes(payload, 2);
        return CodecUtils.hexToByte(hex, ParameterName.TLVByteValue);
    }

    private String readValue(String payload) {
        int length = readLength(payload);
        return readBytes(payload, length);
    }

    private int readLength(String payload) {
        ArrayList<Integer> bytes = new ArrayList<>();

        int next;

        do {
            next = readUnsignedByte(payload);
            // The high bit marks a continuation byte. Reading stops at the first byte that is 0x7F
            // or lower.
            bytes.add(next & 0x7F);
        } while (next > 0x7F);

        return decodeLength(bytes);
    }

    private int readUnsignedByte(String payload) {
        return readTagByte(payload) & 0xFF;
    }

    public String getRequiredValue(byte tag) {
        String value = getRaw(tag);

        if (value == null)
            throw new RuntimeException(StringTable3.missingTagMessage() + CodecUtils.toHex(tag));

        return value;
    }

    @Override
    public String getString(byte tag, ParameterName parameterName) {
        String value = getRaw(tag);
        if (value == null)
            return null;
        else
            return CodecUtils.bytesToUtf8String(CodecUtils.hexToBytes(value, parameterName), parameterName);
    }

    public Map<Byte, String> getEntries() {
        return entries;
    }

    public boolean contains(Byte tag) {
        return entries != null && entries.containsKey(tag);
    }

    public String getRaw(byte tag) {
        if (!contains(tag))
            return null;
        else
            return entries.get(tag);
    }

    @Override
    public String getOptionalString(byte tag, ParameterName parameterName) {
        return CodecUtils.bytesToUtf8String(CodecUtils.hexToBytes(getRequiredValue(tag), parameterName), parameterName);
    }

    public int getInt(byte tag, ParameterName parameterName) {
        return Validator.parseIntStrict(getOptionalString(tag, parameterName), parameterName);
    }

    public Byte getByte(byte tag, ParameterName parameterName) {
        String value = getRequiredValue(tag);
        Validator.requireShortCode(value, parameterName);
        return CodecUtils.hexToByte(value, parameterName);
    }
}
