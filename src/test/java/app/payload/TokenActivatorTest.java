package app.payload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;

/**
 * Provisioning and activation of a token through CryptoFacade, with the server's side of the two
 * messages built here: the transport key sealed under the fixed provisioning key, then the OTP key
 * sent under the transport key in a secured activation message.
 */
public class TokenActivatorTest {
    private static final String LABEL = "ABC1234567";
    private static final String BINDING = "device-binding";
    private static final byte[] ACTIVATION_KEY = "activation-key16".getBytes();
    private static final byte[] TRANSPORT_KEY = "transport-key-16".getBytes();
    private static final byte[] OTP_KEY = "the-otp-key-16by".getBytes();
    static final byte[] PAIRED_KEY = "the-paired-key16".getBytes();

    private static byte[] definition() {
        OtpContext ctx = new OtpContext();
        ctx.session.label = LABEL;
        ctx.session.strict = true;
        ctx.session.buffer = ACTIVATION_KEY;
        ctx.defaultItem.ready = true;
        ctx.defaultItem.keyType = 100;
        ctx.defaultItem.primaryLength = 8;
        ctx.defaultItem.maxLengths[0] = 16;
        ctx.defaultItem.registers.eventBased = true;
        // application 1 gives the login OTP, and signs the activation messages in four 16-character fields
        CipherState app = new CipherState();
        app.kind = 1;
        app.ready = true;
        app.primaryLength = 8;
        app.fieldCount = 4;
        Arrays.fill(app.maxLengths, 0, 4, (byte)16);
        app.registers.eventBased = true;
        app.registers.active = true;
        ctx.getItems()[0] = app;
        // application 2 signs a challenge given in up to four 16-character fields
        CipherState signer = new CipherState();
        signer.kind = 2;
        signer.ready = true;
        signer.primaryLength = 8;
        signer.fieldCount = 4;
        java.util.Arrays.fill(signer.maxLengths, 0, 4, (byte)16);
        signer.registers.encoding = 1;
        signer.registers.eventBased = true;
        signer.registers.active = true;
        ctx.getItems()[1] = signer;
        ctx.count = 2;
        return ContextFactory.describe(ctx);
    }

    private static byte[] aes(byte mode, byte[] key, byte[] data) {
        return CryptoUtils.encryptWithParams((byte)3, mode, key, null, data).getData();
    }

    /** The provisioning message: the transport key sealed under the fixed provisioning key, with its check value. */
    static ParsedResponse provisioning(byte[] checkValue) {
        // the fixed provisioning key is all zeros (TokenActivator's KEY_PART_1..4)
        byte[] sealKey = TokenCipher.encryptBlock(aes((byte)1, new byte[16], ACTIVATION_KEY), LABEL.getBytes());
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(1);
        payload.write(new byte[16], 0, 16);
        payload.write(aes((byte)1, sealKey, TRANSPORT_KEY), 0, 16);
        payload.write(new byte[3], 0, 3);
        payload.write(checkValue, 0, 3);
        byte[] def = definition();
        payload.write(def, 0, def.length);
        ParsedResponse message = new ParsedResponse();
        message.label = LABEL;
        message.nonce = "0102030405060708";
        message.payload = CryptoUtils.bytesToHex(payload.toByteArray());
        return message;
    }

    private static PinpadException provision(byte[] checkValue, String binding) {
        return CryptoFacade.provision(provisioning(checkValue), null, binding, (byte)0, 0);
    }

    static byte[] transportCheck() {
        return Arrays.copyOf(aes((byte)1, TRANSPORT_KEY, new byte[16]), 3);
    }

    /** A secured activation message as the server sends it, encoded and parsed back. */
    private static String activationMessage(OtpContext provisioned, boolean tamper, String binding) throws CodedException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(0);
        byte[] deviceCode = PacketUtils.computeOtp(provisioned, provisioned.defaultItem, binding, false);
        payload.write(deviceCode, 0, 4);
        payload.write(2);
        payload.write(aes((byte)1, TRANSPORT_KEY, OTP_KEY), 0, 16);
        payload.write(3);
        payload.write(aes((byte)1, TRANSPORT_KEY, PAIRED_KEY), 0, 16);
        String encoded = secured(1, CryptoUtils.bytesToHex(payload.toByteArray()), TRANSPORT_KEY, ByteTags.cipherTag, ByteTags.macTag);
        return tamper ? encoded.substring(0, 30) + (encoded.charAt(30) == '0' ? '1' : '0') + encoded.substring(31) : encoded;
    }

    static String secured(int type, String payloadHex, byte[] key, byte[] cipherTag, byte[] macTag) throws CodedException {
        ParsedResponse message = new ParsedResponse();
        message.messageType = (byte)type;
        message.securityMode = 1;
        message.label = LABEL;
        message.nonce = "1122334455667788";
        message.payload = payloadHex;
        message.payload = TokenCipher.transformField(true, message, TokenCipher.encryptBlock(key, cipherTag));
        message.payloadEncrypted = true;
        message.mac = "0000000000000000";
        message.encoded = TokenCipher.processRequest(message);
        message.mac = TokenCipher.computeMac(message, TokenCipher.encryptBlock(key, macTag));
        return TokenCipher.processRequest(message);
    }

    /** The activation message for the token that provisioning gives the device of this binding. */
    static String activationMessage(String binding) throws CodedException {
        PinpadException provisioned = provision(transportCheck(), binding);
        return activationMessage(ContextFactory.createContext(provisioned.getPayload(), provisioned.getData()), false, binding);
    }

    /**
     * An activated token, {definition, state, state without a PIN}, bound to the device's binding;
     * its PIN is 135792. Activation keeps the second state in the account's active channel and the
     * third in its ready one (SecureSessionImpl.setupPin).
     */
    static byte[][] activatedToken(String binding) throws CodedException {
        PinpadException provisioned = provision(transportCheck(), binding);
        byte[] def = provisioned.getPayload();
        ParsedResponse message = CryptoFacade.parse(activationMessage(binding)).getDetails();
        return new byte[][] {def, CryptoFacade.computeWithText(def, provisioned.getData(), message, "135792", binding).getData(),
                CryptoFacade.computeWithText(def, provisioned.getData(), message, null, binding).getData()};
    }

    @Test
    public void activatedTokenReadsPairedMessagesAndBuildsRequests() throws Exception {
        byte[][] token = activatedToken(BINDING);
        ParsedResponse inbound = CryptoFacade.parse(secured(2, "CAFE", PAIRED_KEY, ByteTags.pairedCipherTag, ByteTags.pairedMacTag)).getDetails();
        ProtocolException read = CryptoFacade.checkDevice(token[0], token[1], inbound, BINDING);
        assertEquals(0, read.getCode());
        assertEquals("CAFE", read.getDetail());

        ProtocolFault request = CryptoFacade.buildRequest(token[0], token[1], "0A0B", (byte)0, BINDING);
        assertEquals(0, request.getCode());
        ParsedResponse sent = CryptoFacade.parse(request.getDetails().encoded).getDetails();
        assertEquals(36, sent.messageType);
        assertEquals("0A0B", sent.payload);
    }

    @Test
    public void provisionedTokenActivatesWithTheOtpKeyWrappedUnderThePin() throws Exception {
        PinpadException provisioned = provision(transportCheck(), BINDING);
        assertEquals(0, provisioned.getCode());
        byte[] def = provisioned.getPayload();
        OtpContext state = ContextFactory.createContext(def, provisioned.getData());
        assertEquals(4, state.header.columns);

        ParsedResponse message = CryptoFacade.parse(activationMessage(state, false, BINDING)).getDetails();
        SecureMessageException activated = CryptoFacade.computeWithText(def, provisioned.getData(), message, "1234", BINDING);
        assertEquals(0, activated.getCode());
        OtpContext token = ContextFactory.createContext(def, activated.getData());
        assertEquals(1, token.header.columns);
        byte[] pinKey = SessionCrypto.generateCode("1234".getBytes(), 4, token, BINDING).getData();
        assertArrayEquals(OTP_KEY, CryptoUtils.decryptWithParams((byte)3, (byte)2, pinKey, null, token.header.inputBlock).getData());
    }

    @Test
    public void wrongCheckValueAndAlteredMessageAreRefused() throws Exception {
        assertEquals(-4074, provision(new byte[3], BINDING).getCode());
        PinpadException provisioned = provision(transportCheck(), BINDING);
        OtpContext state = ContextFactory.createContext(provisioned.getPayload(), provisioned.getData());
        ParsedResponse altered = CryptoFacade.parse(activationMessage(state, true, BINDING)).getDetails();
        assertEquals(-4078, CryptoFacade.computeWithText(provisioned.getPayload(), provisioned.getData(), altered, "1234", BINDING).getCode());
    }
}
