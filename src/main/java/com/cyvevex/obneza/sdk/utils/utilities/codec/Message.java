package com.cyvevex.obneza.sdk.utils.utilities.codec;

/**
 * Message.java
 *
 * Represents a parsed message, and contains all the individual fields as well as an indication that the message is one-way.
 *
 */
public class Message {
    /**
     * Version is 4 bits (0..15); mode and type are 6 bits (0..63) in the encoded header.
     */
    public byte version;
    public byte mode;
    public byte type;

    public String serial;
    public String challenge;
    public String payload;
    public String response;

    /**
     * Set by the decoder only when type is 1.
     */
    public boolean oneWay;
    /**
     * Filled only by the decoder, with the exact input string.
     */
    public String encoded;
}
