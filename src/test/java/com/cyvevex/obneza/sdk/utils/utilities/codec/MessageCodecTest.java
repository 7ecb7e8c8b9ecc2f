package com.cyvevex.obneza.sdk.utils.utilities.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvevex.obneza.sdk.utils.utilities.results.DataResult;
import com.cyvevex.obneza.sdk.utils.utilities.results.TextResult;
import org.junit.Test;

/** What MessageEncoder writes, MessageDecoder reads back; malformed input gives its code. */
public class MessageCodecTest {

    private static Message message(byte mode, byte type, String serial) {
        Message m = new Message();
        m.version = 5;
        m.mode = mode;
        m.type = type;
        m.serial = serial;
        m.challenge = "0123456789ABCDEF";
        m.payload = "A1B2C3";
        m.response = "FEDCBA9876543210";
        return m;
    }

    @Test
    public void decoderReadsBackWhatEncoderWrote() {
        Message sent = message((byte) 2, (byte) 1, "Z&=9876543");
        TextResult text = MessageEncoder.encode(sent);
        assertEquals(0, text.getCode());

        DataResult read = MessageDecoder.decode(text.getText());
        assertEquals(0, read.getCode());
        Message got = read.getData();
        assertEquals(5, got.version);
        assertEquals(2, got.mode);
        assertEquals(1, got.type);
        assertTrue(got.oneWay);
        assertEquals("Z&=9876543", got.serial);
        assertEquals("0123456789ABCDEF", got.challenge);
        assertEquals("A1B2C3", got.payload);
        assertEquals("FEDCBA9876543210", got.response);
        assertEquals(text.getText(), got.encoded);
    }

    @Test
    public void typeWithoutResponseKeepsItsWholePayload() {
        // Only types 1 and 17 carry a response; a type 2 message ends with its payload.
        DataResult read = MessageDecoder.decode(MessageEncoder.encode(message((byte) 2, (byte) 2, "ABC0000001")).getText());
        assertEquals(0, read.getCode());
        assertEquals("A1B2C3", read.getData().payload);
        assertNull(read.getData().response);
    }

    @Test
    public void malformedInputGivesItsCode() {
        assertEquals(-4213, MessageDecoder.decode(null).getCode());
        assertEquals(-4214, MessageDecoder.decode("not hex").getCode());
        assertEquals(-4215, MessageDecoder.decode("5081").getCode());
        // Mode 0 needs 54 bytes in all; this message has the 15-byte fixed part and 3 payload bytes.
        String short0 = MessageEncoder.encode(message((byte) 0, (byte) 0, "ABC0000001")).getText();
        assertEquals(-4215, MessageDecoder.decode(short0).getCode());

        assertEquals(-4220, MessageEncoder.encode(message((byte) 2, (byte) 0, "ABC1")).getCode());
        assertEquals(-4221, MessageEncoder.encode(message((byte) 2, (byte) 0, "abc0000001")).getCode());
        Message noResponse = message((byte) 2, (byte) 17, "ABC0000001");
        noResponse.response = null;
        assertEquals(-4228, MessageEncoder.encode(noResponse).getCode());
    }
}
