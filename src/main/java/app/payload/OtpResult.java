package app.payload;

public class OtpResult extends BinaryResponse {

    private String detail;

    /**
     * Builds a response with no detail; getDetail returns null.
     */
    public OtpResult(int code) {
        super(code);
    }

    public OtpResult(int payloadType, int message, byte[] payload, int length,
                             String detail) {
        super(payloadType, message, payload, length);
        this.detail = detail;
    }

    public OtpResult(int code, Throwable cause) {
        super(code, cause);
    }

    public String getDetail() {
        return this.detail;
    }

}
