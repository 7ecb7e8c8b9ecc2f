package app.payload;

/**
 * A coded exception raised for command failures.
 */
public class CommandFailureException extends CodedException2 {

	public CommandFailureException(int code, Throwable throwable) {
		super(code, throwable);
	}
}
