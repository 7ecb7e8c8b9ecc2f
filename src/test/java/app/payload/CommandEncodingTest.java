package app.payload;

import static app.payload.CommandDecodingTest.DOMAIN;
import static app.payload.CommandDecodingTest.SERIAL;
import static app.payload.CommandDecodingTest.SESSION;
import static app.payload.CommandDecodingTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * What the SDK's encoders write, its decoders and its secure channel read back: the protected
 * fields decrypt, and a changed byte fails the MAC check.
 */
public class CommandEncodingTest {
    static final String EVIDENCE = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /** The token's cipher for the channel keys, both ways; it checks the identity it is given. */
    static final ValueResolver TOKEN_OUT = (value, credentials) -> value;
    static final Transformer TOKEN_IN = (value, credentials) -> {
        assertEquals(USER, credentials.getName());
        assertEquals(DOMAIN, credentials.getToken());
        assertEquals(SERIAL, credentials.getPassword());
        return value;
    };

    static PinpadInfo decode(String command) throws AuthException2 {
        return WrapperFactory.wrap(TOKEN_IN).lookup(command);
    }

    static ActivationRequest step4Request() {
        ActivationRequest request = new ActivationRequest();
        request.setActivationCode(USER);
        request.setSerialNumber(DOMAIN);
        request.setDeviceId("reg-pw");
        request.setPublicKey("reg-nopw");
        request.setChallenge("0011223344556677");
        request.setResponse("8899aabbccddeeff");
        request.setSignature(SERIAL);
        request.setStepNumber((byte) 4);
        request.setKeyIndex((byte) 5);
        request.setSessionToken("cddc-data");
        return request;
    }

    @Test
    public void activationRequestsReadBack() throws Exception {
        MessageEncoder encoder = new MessageEncoder(TOKEN_OUT);

        ActivationStep1Command step1 = new ActivationStep1Command();
        step1.setSessionId5(USER);
        step1.setActivationCode(DOMAIN);
        step1.setChallenge("abcdef");
        ActivationStep1Command read1 = (ActivationStep1Command) decode(encoder.encode(step1));
        assertEquals(USER, read1.getSessionId());
        assertEquals(DOMAIN, read1.getActivationCode());
        assertEquals("abcdef", read1.getChallenge());

        ActivationStep2Request step2 = new ActivationStep2Request();
        step2.setUserId(USER);
        step2.setPassword(DOMAIN);
        step2.setResponse("reg-pw");
        step2.setServerPublicKey("reg-nopw");
        step2.setServerNonce(EVIDENCE);
        ActivationStep2Request read2 = (ActivationStep2Request) decode(encoder.encode(step2));
        assertEquals(USER, read2.getSessionId());
        assertEquals(DOMAIN, read2.getPublicKey());
        assertEquals("reg-pw", read2.getSerialNumber());
        assertEquals("reg-nopw", read2.getActivationCode());
        assertEquals(EVIDENCE, read2.getChallenge());

        ActivationStep3Request step3 = new ActivationStep3Request();
        step3.setSessionId(USER);
        step3.setDeviceName(DOMAIN);
        step3.setActivationCode("reg-pw");
        step3.setSerialNumber("reg-nopw");
        step3.setPublicKey("0a0b0c");
        ActivationStep3Request read3 = (ActivationStep3Request) decode(encoder.encode(step3));
        assertEquals(DOMAIN, read3.getDeviceName());
        assertEquals("0a0b0c", read3.getPublicKey());
        assertEquals("reg-nopw", read3.getSerialNumber());

        String step4 = encoder.encode(step4Request());
        assertNull("the CDDC data travels only encrypted", new TlvMessage(step4).getRaw((byte) 17));
        ActivationRequest read4 = (ActivationRequest) decode(step4);
        assertEquals(USER, read4.getActivationCode());
        assertEquals(SERIAL, read4.getSignature());
        assertEquals(Byte.valueOf((byte) 4), read4.getStepNumber());
        assertEquals(Byte.valueOf((byte) 5), read4.getKeyIndex());
        assertEquals("8899aabbccddeeff", read4.getResponse());
        assertEquals("cddc-data", read4.getSessionToken());
    }

    @Test
    public void aChangedByteFailsTheMac() throws Exception {
        String step4 = new MessageEncoder(TOKEN_OUT).encode(step4Request());
        String data = new TlvMessage(step4).getRaw((byte) 0x25);
        String changed = data.substring(0, data.length() - 1) + (data.endsWith("0") ? "1" : "0");
        try {
            decode(step4.replace(data, changed));
            fail("a changed byte is refused");
        } catch (Exception e) {
            assertEquals(0, ((AuthException2) e).getError().getCode());
            assertEquals(ParameterName.EncryptedDataSignature.toString(), e.getCause().getMessage());
        }
    }

    @Test
    public void validationAndSessionStatusReadBack() throws Exception {
        ValidationRequest request = new ValidationRequest();
        request.setToken(USER);
        request.setDeviceId(DOMAIN);
        request.setChallenge(SERIAL);
        request.setStatus((byte) 7);
        request.setSessionId(SESSION);
        request.setAppData("123456");
        request.setResponse("0f0f");
        request.setNonce("cddc");
        ValidationRequest read = (ValidationRequest) decode(new SecureChannelResponseBuilder(TOKEN_OUT).encode(request));
        assertEquals(ConfigKeys.sixthKey, read.getType());
        assertEquals(SESSION, read.getLabel());
        assertEquals(Byte.valueOf((byte) 7), read.getStatus());
        assertEquals("123456", read.getAppData());
        assertEquals("0f0f", read.getResponse());
        assertEquals("cddc", read.getNonce());

        SessionStatusMessage status = new SessionStatusMessage();
        status.setSessionId4(USER);
        status.setSessionToken(DOMAIN);
        status.setTitle("req-1");
        status.setSessionId(SESSION);
        status.setStatus(SessionStatusMessage.SessionStatus.ACCEPTED);
        SessionStatusMessage readStatus = (SessionStatusMessage) decode(new ResponseBuilder().encode(status));
        assertEquals(ConfigKeys.fifthKey, readStatus.getType());
        assertEquals(SessionStatusMessage.SessionStatus.ACCEPTED, readStatus.getStatus());
        assertEquals("req-1", readStatus.getTitle());
        assertEquals(DOMAIN, readStatus.getSessionToken());

        SessionStatusRequest ask = new SessionStatusRequest();
        ask.setSessionId3(USER);
        ask.setSessionToken(DOMAIN);
        ask.setTitle("req-2");
        ask.setSubtitle("sess");
        ask.setSessionId(SESSION);
        SessionStatusRequest readAsk = (SessionStatusRequest) decode(new ResponseBuilder().encode(ask));
        assertEquals(MessageType.CheckSessionStatusRequest, readAsk.getKeyType());
        assertEquals(USER, readAsk.getSessionId());
        assertEquals("sess", readAsk.getSubtitle());
    }

    @Test
    public void remoteAuthenticationResponseReadsBackThroughTheChannel() throws Exception {
        RemoteAuthenticationResponse response = new RemoteAuthenticationResponse();
        response.setUserIdentifier(USER);
        response.setDomain(DOMAIN);
        response.setSerialNumber(SERIAL);
        response.setTitle("req-1");
        response.setSessionId(SESSION);
        response.setUserChoice(RemoteAuthenticationResponse.UserChoice.ACCEPTED);
        response.setSignatureData("00ff00ff");
        response.setChallengeKey("abcdef0123");
        response.setSequenceNumber((byte) 3);
        response.setCddcData("cddc");
        String command = new MessageEncoder3(TOKEN_OUT, null).encode(response);

        TlvMessage read = new TlvMessage(command);
        assertEquals(10, read.getType());
        assertNull(read.getRaw((byte) 31));
        read.decipherSecureFields(SecureCommandFactory.create(TOKEN_IN, new Credentials(USER, DOMAIN, SERIAL, (byte) 3)));
        TlvParser choice = new TlvParser(read.getRaw((byte) 31), ParameterName.SubCmdAuthResponseParameters);
        assertEquals(RemoteAuthenticationResponse.UserChoice.ACCEPTED, ByteCodeConverter.toAcceptance(choice.getByte((byte) 61, ParameterName.UserChoice)));
        TlvParser signature = new TlvParser(read.getRaw((byte) 32), ParameterName.SubCmdAuthResponseOBNEZAParameters);
        assertEquals("00ff00ff", signature.getRaw((byte) 48));
        assertEquals("abcdef0123", signature.getRaw((byte) 26));
        assertEquals("cddc", read.getString((byte) 17, ParameterName.CDDCData));
        assertNotNull(read.getRaw((byte) 0x35));
    }
}
