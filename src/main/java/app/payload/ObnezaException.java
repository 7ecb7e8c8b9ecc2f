package app.payload;

/**
 * A checked exception that carries an integer error code and an optional cause.
 */
public class ObnezaException extends Exception {

	private int errorCode;

	public ObnezaException(int errorCode) {
		this(errorCode, null);
	}

	public ObnezaException(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
	}


	public int getErrorCode() {
		return errorCode;
	}
}
