package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Each command family the router knows, written here as the server writes it, decodes into the
 * message its handler receives; bad commands give the SDK's own errors.
 */
public class CommandDecodingTest {
    static final String USER = "alice";
    static final String DOMAIN = "bank";
    static final String SERIAL = "ABC1234567";
    static final String SESSION = "0123456789";

    /** The token's cipher for the protected parts: here it hands the keys on unchanged. */
    static final Transformer TOKEN = new Transformer() {
        @Override
        public String transform(String value, Credentials credentials) {
            return value;
        }
    };

    static String text(String value) {
        return TlvEncryptor.encodeString(value, ParameterName.StringValue);
    }

    static String tlv(Object... tagsAndValues) {
        TlvBuffer buffer = new TlvBuffer();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            buffer.writeField(((Integer) tagsAndValues[i]).byteValue(), (String) tagsAndValues[i + 1]);
        }
        return buffer.encode();
    }

    /** Version 1, the header the SDK checks (component version, timestamp, type), then the fields. */
    static String command(int code, Object... fields) {
        return "01" + tlv(3, "424020000", 43, "1700000000", 1, CodecUtils.toHex((byte) code), 69, SESSION) + tlv(fields);
    }

    static PinpadInfo decode(String command) throws AuthException2 {
        return WrapperFactory.wrap(TOKEN).lookup(command);
    }

    static Object[] identity(Object... more) {
        Object[] head = {2, text("0"), 18, text(USER), 62, text(DOMAIN), 46, text(SERIAL), 47, "05"};
        Object[] all = new Object[head.length + more.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(more, 0, all, head.length, more.length);
        return all;
    }

    @Test
    public void activationReplyDecodes() throws Exception {
        String salt = "00112233445566778899aabbccddeeff";
        String serverKey = "ab".repeat(150); // 300 characters: a two-byte length
        ActivationStep1Response reply = (ActivationStep1Response) decode(command(2, 2, text("0"), 18, text(USER),
                62, text(DOMAIN), 66, text("reg-pw"), 65, text("reg-nopw"), 5, serverKey, 6, salt));
        assertEquals(ConfigKeys.firstKey, reply.getType());
        assertEquals(MessageType.ActivationStep1Response, reply.getKeyType());
        assertEquals(0, reply.getCount());
        assertEquals(USER, reply.getSerial());
        assertEquals(DOMAIN, reply.getChallenge());
        assertEquals("reg-pw", reply.getActivationCode());
        assertEquals("reg-nopw", reply.getDeviceId());
        assertEquals(serverKey, reply.getPublicKey());
        assertEquals(salt, reply.getNonce());
        assertEquals(Long.valueOf(1700000000L), reply.getExpiry());

        ActivationStep3Message step3 = (ActivationStep3Message) decode(command(6, 2, text("0"), 13, "0a0b", 14, "0c0d"));
        assertEquals("0a0b", step3.getChallenge());
        assertEquals("0c0d", step3.getToken());
    }

    @Test
    public void remoteAuthenticationAndTransactionRequestsDecode() throws Exception {
        String dataToSign = tlv(0x14, text("sess"), 0x49, text("req-1"), 63, HashCalculator.hash("Pay 10"));
        Object[] fields = identity(22, dataToSign, 19, tlv(24, text("Pay 10"), 27, "01", 21, "0102"),
                25, tlv(26, "abcdef0123", 30, "03"));

        AuthRequest login = (AuthRequest) decode(command(9, fields));
        assertEquals(ConfigKeys.secondKey, login.getType());
        assertEquals(USER, login.getClientId());
        assertEquals(DOMAIN, login.getAccountId());
        assertEquals(SERIAL, login.getSessionToken());
        assertEquals(SESSION, login.getLabel());
        assertEquals("req-1", login.getTitle());
        assertEquals("Pay 10", login.getNonce());
        assertEquals(AuthMethod.NO_PIN, login.getAuthType());
        assertEquals(2, login.getExecutionBlocks().size());
        assertEquals("abcdef0123", login.getMessage());
        assertEquals(Byte.valueOf((byte) 3), login.getCryptoAppIndex());

        ValidationRequest2 transaction = (ValidationRequest2) decode(command(11, fields));
        assertEquals(ConfigKeys.thirdKey, transaction.getType());
        assertEquals("Pay 10", transaction.getDataToDisplay());
        assertEquals(USER, transaction.getUserIdentifier());

        try {
            decode(command(9, identity(22, tlv(0x14, text("sess"), 0x49, text("req-1"), 63, HashCalculator.hash("Pay 99")),
                    19, tlv(24, text("Pay 10"), 27, "01"))));
            fail("a display text that does not match its hash is refused");
        } catch (Exception e) {
            assertEquals(0, ((AuthException2) e).getError().getCode());
        }
    }

    @Test
    public void transactionResponseRegistrationAndRepliesDecode() throws Exception {
        RemoteTransactionResponse response = (RemoteTransactionResponse) decode(command(12,
                identity(31, tlv(2, text("0"), 61, "02"), 32, tlv(48, "0011223344556677"))));
        assertEquals(ConfigKeys.thirdKey, response.getType());
        assertEquals(RemoteTransactionResponse.ResponseStatus.REFUSED, response.getStatus());
        assertEquals("0011223344556677", response.getSignature());
        assertEquals(SERIAL, response.getSerialNumber());

        RegistrationRequest registration = (RegistrationRequest) decode(command(17, identity()));
        assertEquals(ConfigKeys.fourthKey, registration.getType());
        assertEquals(SESSION, registration.getLabel());

        AuthValidationResponse validation = (AuthValidationResponse) decode(command(27, identity()));
        assertEquals(ConfigKeys.sixthKey, validation.getType());
        assertEquals(USER, validation.getChallenge());
        assertEquals(SERIAL, validation.getResponse());

        PinpadInfo basic = decode(command(21, 59, text("0"), 57, tlv(2, text("7"), 58, "01")));
        assertTrue(basic instanceof BasicResponse);
        assertEquals(ConfigKeys.firstKey, basic.getType());
        assertEquals(7, basic.getCount());

        ErrorResponse error = (ErrorResponse) decode(command(28, 2, text("5"), 58, "09", 70, text("Try later"),
                71, text("{}"), 72, text("GENERIC")));
        assertEquals(ConfigKeys.secondKey, error.getType());
        assertEquals(MessageType.ErrorResponse, error.getKeyType());
        assertEquals(5, error.getCount());
        assertEquals("Try later", error.getDescription());
        assertEquals("{}", error.getPayload());
    }

    @Test
    public void badCommandsGiveTheSdkErrors() throws Exception {
        try {
            decode("02" + command(21).substring(2));
            fail("only version 1 is read");
        } catch (Exception e) {
            assertEquals(2, ((AuthException2) e).getError().getCode());
        }
        try {
            decode(command(2, 2, text("0"), 18, text(USER), 62, text(DOMAIN), 66, text("a"), 65, text("b"), 5, "ab"));
            fail("the salt is missing");
        } catch (Exception e) {
            assertEquals(0, ((AuthException2) e).getError().getCode());
        }
        try {
            decode("01" + tlv(3, "424020000", 43, "1700000000"));
            fail("the command type is missing");
        } catch (StatusException e) {
            assertTrue(e.matches(Nullness.Null, ParameterName.CommandType));
        }
        try {
            decode(command(14));
            fail("code 14 is no command");
        } catch (NullPointerException e) {
            // The router has no lookup for an unknown code; AsyncRequestTask reports it as -8000.
        }
    }
}
