package app.payload;

/**
 * Subtype of {@link CodedException2}.
 */
public class ErrorDetailException extends CodedException2 {
    /**
 * Creates an instance of the class with the specified status code and cause.
 *
 * @param status the status code representing the exception
 * @param cause the underlying cause of the exception
 */
public ErrorDetailException(int status, Throwable cause) {
        // Passes status and cause unchanged to CodedException2.
        super(status, cause);
    }
}
