/*
 * Checked exception carrying the integer code ObnezaCipher throws, with an optional cause that
 * getCause returns.
 */
package obneza.crypto;

public class ObnezaException extends Exception {
    private Throwable cause;

    private int code;

    /**
     * Passes a null cause.
     */
    public ObnezaException(int i) {
        this(i, null);
    }

    public ObnezaException(int i, Throwable cause) {
        this.cause = cause;
        this.code = i;
    }

    public int getCode() {
        return code;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
