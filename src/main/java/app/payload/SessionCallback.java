package app.payload;

import java.util.HashMap;

/**
 * Callback that receives progress, error, message and outcome updates for a session.
 */
public interface SessionCallback {

    HashMap<SecurityCheck, Object> getResults();

    void setProgress(int progress);

    void setError(PinCharset error, int code);

    void setMessage(String message);

    void setSuccess(boolean success);

    void finish();

    void setCancelled(boolean cancelled);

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
