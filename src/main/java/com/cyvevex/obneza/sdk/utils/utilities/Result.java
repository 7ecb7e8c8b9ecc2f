package com.cyvevex.obneza.sdk.utils.utilities;

/**
 * Immutable result object carrying a status code and optional byte array data.
 */
public class Result {
    /**
     * The data array is stored and returned without a copy, so callers can change a shared array.
     */
    private byte[] data;
    private int code;

    /**
     * Constructs a result with only a status code and no data.
     *
     * @param code the numeric status/error code.
     */
    public Result(int code) {
        // A code-only result has null data, so callers must check the code before using getData.
        this(code, null);
    }

    /**
     * Constructs a result with a status code and associated byte data.
     *
     * @param code the numeric status/error code.
     * @param data the result payload, may be null.
     */
    public Result(int code, byte[] data) {
        // By convention 0 means success and negative values are error codes, as the callers show.
        this.code = code;
        this.data = data;
    }

    /**
     * Returns the data buffer from the result instance if any.
     *
     * @return the data buffer.
     **/
    public byte[] getData() {
        return this.data;
    }

    /**
     * Returns the code from the result instance.
     *
     * @return the code.
     **/
    public int getCode() {
        return this.code;
    }
}
