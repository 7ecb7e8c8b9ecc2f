package app.payload;

/**
 * Mutable holder filled by one of the apply or parse methods; each one overwrites only the fields
 * it sets, so values from an earlier call stay in the others.
 */
class CommandResponse {
    public int getStatus() {
        return status;
    }
    /**
     * Overwrites status and keyInfo only; userId, domain and payload keep their earlier values.
     */
    void parseHeader(String payload) {
        ProtocolError error = CryptoFacade.parse(payload);
        this.status = error.getCode();
        this.keyInfo = error.getDetails();
    }
    /**
     * Reads from a fresh decode and leaves this object unchanged.
     */
    String extractUserId(byte[] key, byte[] iv) {
        ProtocolPacket response = CryptoFacade.buildPacket(key, iv);
        return response.getUserId();
    }
    /**
     * Overwrites status and userId only.
     */
    void applyResponse(byte[] key, byte[] iv, ParsedResponse response, String integrityKey) {
        ProtocolException e = CryptoFacade.checkDevice(key, iv, response, integrityKey);
        this.status = e.getCode();
        this.userId = e.getDetail();
    }
    void applyExtendedResponse(
        byte[] key,
        byte[] iv,
        ParsedResponse response,
        String integrityKey,
        long expectedDigest,
        int responseLength,
        String clientId
    ) {
        ExtendedResponse extendedResponse = CryptoFacade.computeWithTextAndTime(
            key, iv, response, integrityKey,
            expectedDigest, responseLength, clientId
        );
        this.status = extendedResponse.getCode();
        this.userId = extendedResponse.getHeader();
        this.domain = extendedResponse.getFooter();
        this.payload = extendedResponse.getData();
    }
    void applyByteResponse(byte[] key, byte[] iv, String integrityKey, byte expectedStatus, String clientId) {
        ProtocolFault protocolFault = CryptoFacade.buildRequest(key, iv, integrityKey, expectedStatus, clientId);
        this.status = protocolFault.getCode();
        this.keyInfo = protocolFault.getDetails();
    }
    byte extractCode(byte[] key, byte[] iv) {
        ProtocolPacket response = CryptoFacade.buildPacket(key, iv);
        return (byte) response.getMode();
    }
    public String getUserId() {
        return userId;
    }
    long extractTimestamp(byte[] key, byte[] iv) {
        ProtocolPacket response = CryptoFacade.buildPacket(key, iv);
        return response.getTimestamp();
    }
    /**
     * Fills the same four fields as applyExtendedResponse, without a ParsedResponse argument.
     */
    void applyTimedResponse(byte[] key, byte[] iv, String integrityKey, long expectedDigest, int responseLength, String clientId) {
        ExtendedResponse extendedResponse = CryptoFacade.computeWithTextAndWindow(key, iv,
            integrityKey, expectedDigest, responseLength, clientId);

        this.status = extendedResponse.getCode();
        this.userId = extendedResponse.getHeader();
        this.domain = extendedResponse.getFooter();
        this.payload = extendedResponse.getData();
    }
    void applyTimedDomainResponse(byte[] key, byte[] iv, String integrityKey,
                                  String level, long expectedDigest, int responseLength, String clientId) {
        ExtendedResponse response = CryptoFacade.computeWithTextsAndWindow(key, iv,
            integrityKey, level, expectedDigest, responseLength, clientId);

        this.status = response.getCode();
        this.userId = response.getHeader();
        this.domain = response.getFooter();
        this.payload = response.getData();
    }
    public String getDomain() {
        return domain;
    }
    /**
     * Leaves userId and domain unchanged.
     */
    void applyTripleResponse(byte[] key, byte[] iv, String integrityKey, String expectedHeader, String clientId) {
        BinaryResponse binaryResponse = CryptoFacade.computeWithTwoTexts(key, iv,
            integrityKey, expectedHeader, clientId);

        this.status = binaryResponse.getCode();
        this.payload = binaryResponse.getData();
    }
    byte[] getPayload() {
        return payload;
    }
    ParsedResponse getKeyInfo() {
        return keyInfo;
    }
    private int status;
    private String domain;
    private byte[] payload;
    private String userId;
    private ParsedResponse keyInfo;
}
