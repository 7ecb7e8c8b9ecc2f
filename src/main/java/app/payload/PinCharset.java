package app.payload;

import app.analytics.events.CharsetType;

/**
 * Maps each PIN charset to the matching CharsetType one to one.
 */
public enum PinCharset {
    alphanumeric(CharsetType.alphanumeric),
    numeric(CharsetType.numeric),
    any(CharsetType.any);

    private final CharsetType charset;

    private PinCharset(CharsetType charset) {
        this.charset = charset;
    }

    public CharsetType getCharset() {
        return this.charset;
    }

}
