package app.payload;

/**
 * Checked exception that always carries a message and a cause.
 */
public class ProcessingException extends Exception {
    public ProcessingException(String str, Throwable th) {
        super(str, th);
    }
}
