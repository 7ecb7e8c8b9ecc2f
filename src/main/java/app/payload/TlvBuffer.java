/*
 * Collects tag and value pairs and serializes them as one string per entry: the tag byte in hex,
 * the value's length in hex, then the value text unchanged. Entries keep their first insertion
 * order, and writing a tag again replaces its value without moving it. For example, tag 0x05 with
 * value "ab" gives the hex of 05, then of 02, then ab.
 */
package app.payload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TlvBuffer implements FieldWriter {
    private Map<Byte, String> entries = new LinkedHashMap<>();

    private String encodeEntry(byte tag) {
        String value = getEntryValue(tag);
        return encodeTagByte(tag) + encodeValue(value) + value;
    }

    // encodes the length of the value
    private static String encodeValue(String value) {
        // The length counts the value's characters, not its bytes.
        int length = value.length();
        ArrayList<Byte> lengthBytes = encodeLengthBytes(length);

        return CodecUtils.bytesToHex(toByteArray(lengthBytes));
    }

    /**
     * Splits the length into 7-bit groups, most significant first, and sets the high bit on every
     * group except the last. For example, 200 gives 0x81 0x48, and 5 gives 0x05.
     */
    private static ArrayList<Byte> encodeLengthBytes(int length) {
        ArrayList<Byte> result = new ArrayList<>();
        int part = length;
        boolean flag = false;

        while (part != 0) {
            byte bitToAdd = (byte) (part & 0x7F);
            part >>= 7;

            // add to the head of the list
            if (flag) {
                bitToAdd |= 0x80;
                result.add(0, bitToAdd);
            } else {
                flag = true;
                result.add(0, bitToAdd);
            }
        }
        return result;
    }

    private static byte[] toByteArray(ArrayList<Byte> fullArray) {
        int length = fullArray.size();
        byte[] byte_array = new byte[length];
        for (int i = 0; i < length; i++) {
            byte_array[i] = fullArray.get(i);
        }
        return byte_array;
    }

    private String encodeTagByte(byte tag) {
        byte[] array = new byte[1];
        array[0] = tag;

        return CodecUtils.bytesToHex(array);
    }

    private String getEntryValue(byte tag) {
        return this.entries.get(tag);
    }

    @Override
    public void writeField(byte tag, String value) {
        // Both the tag and the value must pass requireValue before they are stored.
        Validator.requireValue(value, ParameterName.TLVValue);
        Validator.requireValue(tag, ParameterName.TLVTag);
        this.entries.put(tag, value);
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public String encode() {
        String result = "";

        // Iterates in insertion order, so the output order matches the order of the first writes.
        for (byte tag : this.entries.keySet()) {
            result += encodeEntry(tag);
        }
        return result;
    }
}
