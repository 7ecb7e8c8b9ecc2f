package app.payload;

/**
 * Code-carrying error that adds nothing to its base.
 */
public class WrappedError extends CodedException2 {
    public WrappedError(int code, Throwable throwable) {
        super(code, throwable);
    }
}
