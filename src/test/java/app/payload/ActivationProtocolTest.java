package app.payload;

import static app.payload.CommandDecodingTest.USER;
import static app.payload.CommandDecodingTest.command;
import static app.payload.CommandDecodingTest.decode;
import static app.payload.CommandDecodingTest.text;
import static app.payload.CryptoOpsTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.auth.flow.step.text.ErrorStepResult;
import app.auth.flow.step.text.ExtendedStepHandler;
import app.auth.flow.step.text.TextStepListener;
import app.auth.result.OperationResult;
import app.credentials.Credentials;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import org.bouncycastle.crypto.agreement.srp.SRP6Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Activation as the app runs it, past the stand-in's refusal: the SDK hands each command to the
 * app's step listener, and the server's replies, built here as the server builds them (SRP-6a, then
 * the token's provisioning and activation messages), go back in through ProtectionClient.setUserId.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationProtocolTest {
    /** An activation password of the form the SDK checks: its last digit is the check digit. */
    private static final String PASSWORD = "12346";
    private static final String REGISTRATION = "reg-nopw";

    private RemoteRequestsTest.App app;
    private String domain;
    private BigInteger a;
    private byte[] k;
    private byte[] m1;

    /** The app's activation: its step listener, the user id and the activation password, the new PIN twice. */
    @Before
    public void clientProvesThePassword() throws Exception {
        app = new RemoteRequestsTest.App(false);
        ExtendedStepHandler handler = new ExtendedStepHandler();
        handler.setListener(new TextStepListener() {
            @Override
            public void onStart() {
                app.told.add("activated");
            }

            @Override
            public void onResult(ErrorStepResult result) {
                app.told.add(result);
            }

            @Override
            public void onMessage(String command) {
                app.told.add(command);
            }

            @Override
            public void onFinish() {
                app.told.add("cancelled");
            }
        });
        handler.setAccount(new Credentials(USER));
        handler.setLabel(PASSWORD);
        app.client.setStepHandler(handler);
        app.drain();
        app.typePin();
        ActivationStep1Command step1 = (ActivationStep1Command) decode((String) app.typePin().get(0));
        domain = step1.getActivationCode();
        a = new BigInteger(step1.getChallenge(), 16);

        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        SRP6Server server = CryptoOpsTest.srpServer(salt, REGISTRATION, PASSWORD);
        BigInteger b = server.generateServerCredentials();
        List<Object> told = app.send(command(2, 2, text("0"), 18, text(USER), 62, text(domain), 66, text("reg-pw"),
                65, text(REGISTRATION), 5, b.toString(16), 6, hex(salt)));
        k = CryptoOpsTest.sessionKey(server, a);
        m1 = CryptoOpsTest.clientProof(REGISTRATION, salt, a, b, k);
        assertEquals(hex(m1), ((ActivationStep2Request) decode((String) told.get(0))).getChallenge());
    }

    /** The server's proof, with the token's provisioning message secured under the session key. */
    private List<Object> serverProof(byte[] m2) throws Exception {
        // The token definition is longer than the 512 bytes that the SDK's own encoder writes; its decoder reads any length.
        ParsedResponse provisioning = TokenActivatorTest.provisioning(TokenActivatorTest.transportCheck());
        String definition = provisioning.payload;
        provisioning.payload = "00";
        String message = TokenCipher.processRequest(provisioning).replaceFirst("00$", definition);
        String[] sealed = CryptoOpsTest.secured(k, message.getBytes());
        return app.send(command(4, 2, text("0"), 8, hex(m2), 9, sealed[0], 10, sealed[1], 11, sealed[2]));
    }

    @Test
    public void serverRepliesActivateTheTokenUpToTheSignedLastRequest() throws Exception {
        ActivationStep3Request step5 = (ActivationStep3Request) decode((String) serverProof(CryptoOpsTest.serverProof(a, m1, k)).get(0));
        assertEquals(USER, step5.getSessionId());
        assertEquals(domain, step5.getDeviceName());
        assertEquals(REGISTRATION, step5.getSerialNumber());
        assertTrue(step5.getPublicKey(), step5.getPublicKey().matches("[0-9A-F]{1,26}"));

        String activation = TokenActivatorTest.activationMessage(new DeviceIdSource(app.activity, "app-user").getDeviceId());
        List<Object> told = app.send(command(6, 2, text("0"), 13, activation, 14, activation));
        // Step 7 goes out through the token's secure channel, whose placeholder MAC is hidden (HIDDEN.md).
        RemoteRequestsTest.assertStoppedAtTheSignedResponse(-8002, told);
        assertEquals(List.of(), app.client.getInfo().getCredentials());
    }

    @Test
    public void aWrongServerProofIsRefused() throws Exception {
        byte[] m2 = CryptoOpsTest.serverProof(a, m1, k);
        m2[0] ^= 1;
        OperationResult refused = (OperationResult) serverProof(m2).get(0);
        assertEquals(-8002, refused.getCode());
        assertEquals(-5736, ((ErrorCodeException) refused.getCause().getCause()).getErrorCode());
    }
}
