package app.payload;

/**
 * Message types that a request takes as its routing key (ValidationRequest.setType).
 */
class RequestTypes {
    /**
     * The authentication validation request (16), answered under the sixth key.
     */
    static final String validation = ConfigKeys.sixthKey;
}
