package app.payload;

public class ExtendedResponse extends BinaryResponse {
    private String header;
    private String footer;

    /**
     * Status-only response; header and footer stay null.
     */
    public ExtendedResponse(int statusCode) {
        super(statusCode);
    }

    /**
     * Header and footer are kept as given, with no copy and no check.
     */
    public ExtendedResponse(int code, int sub, byte[] raw, int offset, String head, String tail) {
        super(code, sub, raw, offset);
        this.header = head;
        this.footer = tail;
    }

    public ExtendedResponse(int statusCode, Throwable cause) {
        super(statusCode, cause);
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }
}
