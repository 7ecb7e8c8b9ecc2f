package app.payload;

/**
 * Carries only an integer code; no message or cause is set.
 */
public final class StatusCodeException extends Exception {
	private int code;

	public StatusCodeException(int code) {
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}
}
