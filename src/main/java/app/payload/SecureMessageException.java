/*
 * BinaryResponse subclass carrying an optional byte payload; its constructors only forward to the
 * superclass. Both the setter and the getter pass the array through
 * OtpEngine.ByteUtils.cloneBytes.
 */
package app.payload;

public class SecureMessageException extends BinaryResponse {
    private byte[] payload;

    public SecureMessageException(int status) {
        super(status);
    }

    public SecureMessageException(int code, int offset, byte[] payload, int length) {
        super(code, offset, payload, length);
    }

    public SecureMessageException(int code, Throwable cause) {
        super(code, cause);
    }

    public void setPayload(byte[] payload) {
        this.payload = OtpEngine.ByteUtils.cloneBytes(payload);
    }

    public byte[] getPayload() {
        return OtpEngine.ByteUtils.cloneBytes(this.payload);
    }
}
