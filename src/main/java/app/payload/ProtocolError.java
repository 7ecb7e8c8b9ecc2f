package app.payload;

import app.auth.result.ErrorStatus;

/**
 * Same shape as ProtocolFault: the details are set only by the two-argument constructor.
 */
public class ProtocolError extends ErrorStatus {
    public ParsedResponse getDetails() {
        return details;
    }

    public ProtocolError(int code) {
        super(code);
    }

    public ProtocolError(int code, ParsedResponse details) {
        super(code);
        this.details = details;
    }

    public ProtocolError(int code, Throwable cause) {
        super(code, cause);
    }

    private ParsedResponse details;
}
