package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.results.StatusResult;

/**
 * Status code carrying an optional detail text; detail stays null unless given.
 */
public class ProtocolException extends StatusResult {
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
