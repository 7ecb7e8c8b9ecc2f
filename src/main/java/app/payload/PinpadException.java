package app.payload;

/**
 * Secure message exception that additionally carries a session data string.
 */
public class PinpadException extends SecureMessageException {
    /**
     * Stored separately from the payload; null unless the five-argument constructor is used.
     */
    private String data2;

    /**
 * Creates an instance with the specified status code.
 *
 * @param status status code associated with this exception
 */
public PinpadException(int status) {
        super(status);
    }
    /**
 * Creates an instance with status, type, payload, salt and session data.
 *
 * @param status status code for the exception
 * @param type type code for the exception
 * @param data payload data for the exception
 * @param salt salt used for the exception
 * @param sessionData session specific data string
 */
public PinpadException(int status, int type, byte[] data, byte[] salt, String sessionData) {
        // The trailing 0 is passed on to the superclass unchanged, and the payload is set after
        // construction.
        super(status,type,salt,0);
        super.setPayload(data);
        data2 = sessionData;
    }
    /**
 * Creates a new instance wrapping a status code and cause.
 *
 * @param status the exception status
 * @param cause the underlying cause of the exception
 */
public PinpadException(int status, Throwable cause) {
        super(status, cause);
    }
    /**
 * Returns the session-related data string associated with this exception.
 *
 * @return session data string or {@code null} if none
 */
public String getData2() {
        return data2;
    }

}
