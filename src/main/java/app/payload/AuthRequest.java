package app.payload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote authentication request message. The enum fields start as UNKNOWN, while the string and
 * byte fields start as null.
 */
public class AuthRequest extends TerminalResponse {
    private String clientId;
    private String accountId;
    private String sessionToken;
    private Byte statusCode;
    private String challengeData;
    private String responseData;
    private String nonce;
    private List<ExecutionBlock> executionBlocks;
    private String message;
    private Byte flags;

    private AuthMethod authType;
    private DeviceType mode;
    private RemoteBiometricProtectionType level;
    private AuthStatus status;

    public AuthRequest() {
        // The message type is fixed at construction, so every instance reports itself as
        // RemoteAuthenticationRequest.
        setCommand(MessageType.RemoteAuthenticationRequest);
        authType = AuthMethod.UNKNOWN;
        mode = DeviceType.UNKNOWN;
        level = RemoteBiometricProtectionType.UNKNOWN;
        status = AuthStatus.UNKNOWN;
    }

    public void setMode(DeviceType mode) {
        this.mode = mode;
    }

    public void setAuthType(AuthMethod authType) {
        this.authType = authType;
    }

    public void setStatus(AuthStatus status) {
        this.status = status;
    }

    public void setLevel(RemoteBiometricProtectionType level) {
        this.level = level;
    }

    public void setFlags(Byte flags) {
        this.flags = flags;
    }

    public void setExecutionBlocks(List<ExecutionBlock> executionBlocks) {
        this.executionBlocks = executionBlocks;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getType() {
        return ConfigKeys.secondKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setChallengeData(String challengeData) {
        this.challengeData = challengeData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public Byte getStatusCode() {
        return statusCode;
    }

    public String getChallengeData() {
        return challengeData;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getNonce() {
        return nonce;
    }

    public AuthMethod getAuthType() {
        return authType;
    }

    public DeviceType getMode() {
        return mode;
    }

    public List<ExecutionBlock> getExecutionBlocks() {
        return executionBlocks;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns a boxed value, which is null when flags were never set.
     */
    public Byte getCryptoAppIndex() { return flags; }

    /**
     * The serial number (tag 46) is kept as the session token.
     */
    public String getSerialNumber() {
        return sessionToken;
    }

    /**
     * The challenge key (tag 26) is kept as the message.
     */
    public String getChallengeKey() {
        return message;
    }

    /**
     * The signing secret, which the request encoder keeps as the message (the challenge key).
     */
    public String getSecret() {
        return message;
    }

    public RemoteBiometricProtectionType getLevel() {
        return level;
    }

    public AuthStatus getStatus() {
        return status;
    }

    public enum ExecutionBlock {
        NONE ((byte) 0x00),
        BLOCK_EXECUTION_LOCAL_AUTHENTICATION ((byte) 0x01),
        BLOCK_EXECUTION_REMOTE_AUTHENTICATION ((byte) 0x02);

        /**
         * Reverse map from wire byte to constant, filled once when the class is loaded. Codes must
         * be unique, or a later constant replaces an earlier one.
         */
        private static Map<Byte, ExecutionBlock> lookup = new HashMap<>();

        static {
            for (ExecutionBlock type : ExecutionBlock.values())
                lookup.put(type.getCode(), type);
        }

        private byte code;

        ExecutionBlock(byte code) {
            this.code = code;
        }

        /**
         * Unknown codes throw IllegalArgumentException instead of returning null. For example,
         * 0x02 gives BLOCK_EXECUTION_REMOTE_AUTHENTICATION, and 0x03 throws.
         */
        public static ExecutionBlock fromCode(byte code) {
            if (!lookup.containsKey(code))
                throw new IllegalArgumentException(StringTable3.unsupportedCodeMessage());
            else
                return lookup.get(code);
        }

        public byte getCode() {
            return code;
        }
    }
}
