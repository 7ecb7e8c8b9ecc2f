package app.payload;

/**
 * Status code carrying an optional detail text; detail stays null unless given.
 */
public class ProtocolException extends StatusCode {
    private String detail;

    public ProtocolException(int i) {
        super(i);
    }

    public ProtocolException(int i, String str) {
        super(i);
        this.detail = str;
    }

    public ProtocolException(int i, Throwable th) {
        super(i, th);
    }

    public String getDetail() {
        return this.detail;
    }
}
