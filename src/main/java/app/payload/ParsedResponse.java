package app.payload;

/**
 * A mutable result of parsing, with public fields.
 */
public class ParsedResponse {
    public byte version;
    public byte type;
    public byte flags;
    public String certificate;
    public String challenge;
    public String mac;
    public String iv;
    public String payload;
    public boolean valid;
}
