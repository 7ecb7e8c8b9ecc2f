package app.payload;

/**
 * Only passes the code and cause to CodedException2 unchanged; it adds no state of its own.
 */
public class PinpadWrapperException extends CodedException2 {
	public PinpadWrapperException(int code, Throwable throwable) {
		super(code, throwable);
	}
}
