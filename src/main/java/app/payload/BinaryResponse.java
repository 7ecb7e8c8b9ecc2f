/*
 * A StatusResult that can also carry a byte array and an offset; the array passes through
 * cloneBytes both when stored and when returned by getData.
 */
package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.results.StatusResult;

public class BinaryResponse extends StatusResult
{
    private byte[] data;
    private int offset;

    public BinaryResponse(int statusCode) {
        super(statusCode);
    }

    public BinaryResponse(int code, int sub, byte[] bytes) {
        // The three-argument form uses offset 0.
        this(code, sub, bytes, 0);
    }

    public BinaryResponse(int code, int sub, byte[] bytes, int idx) {
        super(code);
        this.data = OtpEngine.ByteUtils.cloneBytes(bytes);
        this.offset = idx;
    }

    /**
     * This constructor and the status-only one leave data null and offset 0.
     */
    public BinaryResponse(int statusCode, Throwable cause)
    {
        super(statusCode, cause);
    }

    public byte[] getData() {
        return OtpEngine.ByteUtils.cloneBytes(data);
    }

    public int getOffset() {
        return offset;
    }
}
