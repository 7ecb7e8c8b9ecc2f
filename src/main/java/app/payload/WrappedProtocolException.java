package app.payload;

/**
 * Coded exception that keeps its cause.
 */
public class WrappedProtocolException extends CodedException2 {
    public WrappedProtocolException(int i, Throwable th) {
        super(i, th);
    }
}
