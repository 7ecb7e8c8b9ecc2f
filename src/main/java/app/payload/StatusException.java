package app.payload;

/**
 * Unchecked exception that carries a Nullness status and a ParameterName reason, both Unknown by
 * default.
 */
public class StatusException extends RuntimeException {

    private Nullness status = Nullness.Unknown;

    private ParameterName reason = ParameterName.Unknown;

    public StatusException(Nullness status, ParameterName reason) {
        this.status = status;
        this.reason = reason;
    }

    public Nullness getStatus() {
        return this.status;
    }

    /**
     * True only when both the status and the reason are equal.
     */
    public boolean matches(Nullness status, ParameterName reason) {
        return getStatus() == status && getReason() == reason;
    }

    public ParameterName getReason() {
        return this.reason;
    }
}
