package app.payload;

import java.nio.charset.StandardCharsets;

/**
 * The diversifiers TokenActivator derives a message's MAC and cipher keys with, one pair each for
 * activation messages, paired messages and requests. Each is its own name, so that no two keys
 * derived from the same token key are alike.
 */
final class ByteTags {

    static final byte[] macTag = "macTag".getBytes(StandardCharsets.US_ASCII);
    static final byte[] cipherTag = "cipherTag".getBytes(StandardCharsets.US_ASCII);
    static final byte[] pairedMacTag = "pairedMacTag".getBytes(StandardCharsets.US_ASCII);
    static final byte[] pairedCipherTag = "pairedCipherTag".getBytes(StandardCharsets.US_ASCII);
    static final byte[] requestMacTag = "requestMacTag".getBytes(StandardCharsets.US_ASCII);
    static final byte[] requestCipherTag = "requestCipherTag".getBytes(StandardCharsets.US_ASCII);

    private ByteTags() {
    }
}
