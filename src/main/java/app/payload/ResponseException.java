package app.payload;

public class ResponseException extends BinaryResponse {

    private String detail;

    /**
     * Builds a response with no detail; getDetail returns null.
     */
    public ResponseException(int code) {
        super(code);
    }

    public ResponseException(int payloadType, int message, byte[] payload, int length,
                             String detail) {
        super(payloadType, message, payload, length);
        this.detail = detail;
    }

    public ResponseException(int code, Throwable cause) {
        super(code, cause);
    }

    public String getDetail() {
        return this.detail;
    }

}
