/*
 * Checked exception whose getCause returns the cause held in its own field.
 */
package app.payload;

public class ProtectionException extends Exception {
    private final Throwable cause;

    public ProtectionException(int error, Throwable cause) {
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
