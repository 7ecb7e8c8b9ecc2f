package app.payload;

/**
 * A login's result: the one-time password and the second part shown beside it.
 */
public class OtpOutput {
    private final String code;
    private final String message;

    public OtpOutput(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
