package com.cyvevex.obneza.sdk.utils.utilities.results;

import com.cyvevex.obneza.sdk.utils.utilities.codec.Message;

/**
 * DataResult.java
 *
 * Represents an operation result, and may contain a code, an exception or data.
 */
public class DataResult extends StatusResult {
    /**
     * Null unless the (int, Message) constructor was used; error results never carry data.
     */
    private Message data;

    /**
     * @param statusCode Status code of the operation
     */
    public DataResult(int statusCode) {
        super(statusCode);
    }

    /**
     * @param statusCode Status code of the operation
     * @param result Data returned by the operation
     */
    public DataResult(int statusCode, Message result) {
        // Sets no cause, so getCause() stays null for a successful decode.
        super(statusCode);
        data = result;
    }

    /**
     * @param statusCode Status code of the operation
     * @param exception Possible exception thrown during the operation
     */
    public DataResult(int statusCode, Throwable exception) {
        // Leaves data null, so callers should check getCode() before using getData().
        super(statusCode, exception);
    }

    /**
     * Gets the Message that this result may contain
     *
     * @return Message returned from the operation, possibly null
     */
    public Message getData() {
        return data;
    }
}
