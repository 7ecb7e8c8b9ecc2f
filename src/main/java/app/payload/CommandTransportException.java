package app.payload;

/**
 * A coded exception raised for command transport failures.
 */
public class CommandTransportException extends CodedException2 {

	public CommandTransportException(int code, Throwable throwable) {
		super(code, throwable);
	}
}
