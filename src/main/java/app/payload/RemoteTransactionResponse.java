package app.payload;

/**
 * Response message carrying the validation fields and a status, which defaults to UNKNOWN.
 */
public class RemoteTransactionResponse extends TerminalResponse {
    private String serialNumber;
    private String pin;
    private String otp;
    private String errorMessage;
    private String signature;
    private String challengeData;
    private String authCode;
    private ResponseStatus status = ResponseStatus.UNKNOWN;
    private Byte statusCode;

    public RemoteTransactionResponse() {
        setCommand(MessageType.RemoteTransactionValidationResponse);
        this.status = ResponseStatus.UNKNOWN;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public void setStatusCode(Byte statusCode) {
        this.statusCode = statusCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String getType() {
        return ConfigKeys.thirdKey;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSignature() {

        return this.signature;
    }

    public void setChallengeData(String challengeData) {
        this.challengeData = challengeData;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public Byte getStatusCode() {
        return statusCode;
    }

    public String getPin() {
        return pin;
    }

    public String getOtp() {
        return otp;
    }

    public String getChallengeData() {
        return challengeData;
    }

    public String getAuthCode() {
        return authCode;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public enum ResponseStatus {
        UNKNOWN,
        ACCEPTED,
        REFUSED,
    }

}
