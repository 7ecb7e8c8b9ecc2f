package app.payload;

import java.util.HashMap;

/**
 * Records a session's security checks: its protection type, PIN entropy, application data and
 * whether it is protected by biometry or a password.
 */
public interface SessionCallback {

    HashMap<SecurityCheck, Object> getResults();

    void setProtectionType(int protectionType);

    void setPasswordEntropy(PinCharset charset, int length);

    void setApplicationData(String applicationData);

    void setBiometryProtected(boolean biometryProtected);

    void finish();

    void setPasswordProtected(boolean passwordProtected);

    /**
     * Immutable pairing of an error value with its numeric code.
     */
    class StatusPair {

        private final PinCharset error;
        private final int code;

        StatusPair(PinCharset error, int code) {
            this.error = error;
            this.code = code;
        }

        public PinCharset getError() {
            return error;
        }

        public int getCode() {
            return code;
        }
    }
}
