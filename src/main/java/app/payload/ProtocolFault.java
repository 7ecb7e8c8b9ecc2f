package app.payload;

import app.auth.result.ErrorStatus;

/**
 * Carries an optional parsed response next to the error code.
 */
public class ProtocolFault extends ErrorStatus {
    private ParsedResponse details;

    public ProtocolFault(int code) {
        super(code);
    }

    /**
     * Only this constructor sets details; the others leave getDetails returning null.
     */
    public ProtocolFault(int code, ParsedResponse details) {
        super(code);
        this.details = details;
    }

    public ProtocolFault(int code, Throwable cause) {
        super(code, cause);
    }

    public ParsedResponse getDetails() {
        return details;
    }
}
