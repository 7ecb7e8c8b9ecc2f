package app.payload;

/**
 * The code argument is accepted but not stored, so it cannot be read back from the exception.
 */
public class CodedCauseException extends Exception {
	public CodedCauseException(int code, Throwable cause) {
		super(cause);
	}

	public CodedCauseException(int code, Throwable cause, String message) {
		super(message, cause);
	}
}
