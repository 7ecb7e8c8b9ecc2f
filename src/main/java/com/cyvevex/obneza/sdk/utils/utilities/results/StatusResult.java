package com.cyvevex.obneza.sdk.utils.utilities.results;

/**
 * StatusResult.java
 *
 * Represents an operation result and may contain a status code and an exception
 */
public class StatusResult {
    /**
     * Null when the operation finished without an exception; a set code does not by itself mean
     * one was caught.
     */
    private Throwable cause;
    /**
     * 0 means success here; the codec and key exchange classes report failures as negative codes.
     */
    private int code;

    /**
     * @param statusCode Status code of the operation
     */
    public StatusResult(int statusCode) {
        code = statusCode;
    }

    /**
     * @param statusCode Status code of the operation
     * @param exception Possible exception thrown during the operation
     */
    public StatusResult(int statusCode, Throwable exception) {
        code = statusCode;
        cause = exception;
    }

    /**
     * Gets the exception that occurred during the operation (null if no issue occurred)
     *
     * @return Exception thrown, possibly null
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Gets the code that this result contains
     *
     * @return Status code
     */
    public int getCode() {
        // Callers test this against 0 before reading any payload of a subclass.
        return code;
    }
}
