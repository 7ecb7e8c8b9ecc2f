package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import org.junit.Test;

/**
 * The OTP computation through OtpEngine.authenticate, on a token state built as activation leaves
 * it: an event-based application with 8 digits, its key wrapped under the PIN.
 */
public class OtpEngineTest {
    private static final byte[] DEFINITION = "token-definition".getBytes();
    private static final String BINDING = "device-binding";

    static byte[] tokenState(String pin, int digits) {
        return tokenState(pin, digits, new CipherState());
    }

    private static byte[] tokenState(String pin, int digits, CipherState app) {
        OtpContext ctx = new OtpContext();
        ctx.header.columns = 1;
        ctx.header.keyBytes = DEFINITION;
        app.kind = 1;
        app.ready = true;
        app.primaryLength = digits;
        app.registers.eventBased = true;
        ctx.getItems()[0] = app;
        ctx.count = 1;
        byte[] activationKey = "activation-key16".getBytes();
        ctx.header.inputBlock = CryptoUtils.encryptWithParams((byte)3, (byte)2, activationKey, null,
                "the-token-key-16".getBytes()).getData();
        SessionCrypto.updateState(ctx, null, 0, pin.getBytes(), pin.length(), activationKey, BINDING);
        return ContextFactory.describe(ctx);
    }

    private static ExtendedResponse login(byte[] state, String pin) {
        return OtpEngine.authenticate(DEFINITION, state, 0, 1, pin.getBytes(), pin.length(), null, false,
                null, false, null, false, BINDING, null, false, (byte)0, false);
    }

    @Test
    public void rightPinGivesOtpOfTheTokensLengthAndAdvancesTheCounter() {
        byte[] state = tokenState("1234", 8);
        ExtendedResponse first = login(state, "1234");
        assertEquals(0, first.getCode());
        assertTrue(first.getHeader(), first.getHeader().matches("[0-9]{8}"));
        // the same state gives the same code; the state handed back gives the next one
        assertEquals(first.getHeader(), login(state, "1234").getHeader());
        assertNotEquals(first.getHeader(), login(first.getData(), "1234").getHeader());
    }

    @Test
    public void rawInputProfileTakesAValueOverSixteenCharacters() {
        // raw-input message profiles, numeric (encoding 0) and alphanumeric (1), whose one field
        // may have 20 characters
        String[] values = { "12345678901234567890", "ABCDEFGHIJKLMNOPQRST" };
        for (int encoding = 0; encoding < 2; encoding++) {
            CipherState app = new CipherState();
            app.registers.rawInput = true;
            app.registers.mixLeft = true;
            app.registers.encoding = encoding;
            app.fieldCount = 1;
            app.maxLengths[0] = 20;
            ExtendedResponse answer = OtpEngine.authenticate(DEFINITION, tokenState("1234", 8, app), 0, 1, "1234".getBytes(),
                    4, null, false, values[encoding], true, null, false, BINDING, null, false, (byte)0, false);
            assertEquals(0, answer.getCode());
            assertTrue(answer.getHeader(), answer.getHeader().matches("[0-9]{8}"));
        }
    }

    @Test
    public void wrongPinIsRefused() {
        ExtendedResponse answer = login(tokenState("1234", 8), "4321");
        assertEquals(-4025, answer.getCode());
        assertNull(answer.getHeader());
    }

    @Test
    public void unreadableStateIsAnInvalidContext() {
        assertEquals(-4031, login("not a token".getBytes(), "1234").getCode());
    }

    @Test
    public void changedPinLogsInAndTheOldOneIsRefused() {
        byte[] state = tokenState("1234", 8);
        BinaryResponse changed = SessionCrypto.changePin(DEFINITION, state, "1234".getBytes(), 4, "5678".getBytes(), 4, BINDING);
        assertEquals(0, changed.getCode());
        assertEquals(0, login(changed.getData(), "5678").getCode());
        assertEquals(-4025, login(changed.getData(), "1234").getCode());
        assertEquals(-4025, SessionCrypto.changePin(DEFINITION, state, "9999".getBytes(), 4, "5678".getBytes(), 4, BINDING).getCode());
    }
}
