package com.cyvevex.obneza.sdk.utils.utilities.results;

/**
 * TextResult.java
 *
 * Represents an operation result, and may contain a code, an exception or a string.
 */
public class TextResult extends StatusResult {
    /**
     * Null unless the (int, String) constructor was used, so error results never carry text.
     */
    private String text;

    /**
     * @param statusCode Status code of the operation
     */
    public TextResult(int statusCode) {
        super(statusCode);
    }

    /**
     * @param statusCode Status code of the operation
     * @param result String returned by the operation
     */
    public TextResult(int statusCode, String result) {
        // Sets no cause, so getCause() stays null on this path.
        super(statusCode);
        text = result;
    }

    /**
     * @param statusCode Status code of the operation
     * @param exception Possible exception thrown during the operation
     */
    public TextResult(int statusCode, Throwable exception) {
        // Leaves text null; only the code and the exception describe the failure.
        super(statusCode, exception);
    }

    /**
     * Gets the String that this result may contain
     *
     * @return String returned from the operation, possibly null
     */
    public String getText() {
        return text;
    }
}
