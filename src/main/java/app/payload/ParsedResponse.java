/*
 * Plain mutable holder for the header fields and payload of a parsed response.
 */
package app.payload;

public class ParsedResponse {
    public byte version;
    public byte messageType;
    public byte securityMode;
    public String label;
    public String nonce;
    public String mac;
    public String encoded;
    public String payload;
    public boolean payloadEncrypted;
}
