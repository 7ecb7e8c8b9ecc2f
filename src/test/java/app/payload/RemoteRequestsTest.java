package app.payload;

import static app.payload.CommandDecodingTest.DOMAIN;
import static app.payload.CommandDecodingTest.SESSION;
import static app.payload.CommandDecodingTest.USER;
import static app.payload.CommandDecodingTest.command;
import static app.payload.CommandDecodingTest.decode;
import static app.payload.CommandDecodingTest.identity;
import static app.payload.CommandDecodingTest.text;
import static app.payload.CommandDecodingTest.tlv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import api.request.RequestHandler;
import app.auth.AuthClient;
import app.auth.flow.AuthErrorInfo;
import app.auth.result.ApiToken;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import app.credentials.Credentials;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A remote authentication (9-10) as the app receives it: each server command goes in through
 * ProtectionClient.setUserId, and the SDK answers through the host's RequestHandler and the app's
 * ResultListener. The token is put into the SDK's store the way activation's last step stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRequestsTest {
    static final String PIN = "135792";

    /** The app's side: the client built as OrchestrationFactory builds it, over an activity. */
    static class App implements ResultListener {
        final List<Object> told = new ArrayList<>();
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final ProtectionClient client = (ProtectionClient) new AuthClient.AuthClientBuilder()
                .setUserId("app-user").setAppId("app-id").setContext(activity).setServerUrl("http://localhost")
                .setResultListener(this).setErrorListener(warning -> { }).build();

        App() throws Exception {
            this(true);
        }

        App(boolean activated) throws Exception {
            client.getLifecycleCallback().attach(activity);
            if (activated) {
                storeToken(activity);
            }
            drain(); // the device data collection that activate() starts reports here
            told.clear();
        }

        /** Hands the server's command to the SDK and returns what the app is told about it. */
        List<Object> send(String command) throws Exception {
            client.processCommand(command);
            return drain();
        }

        List<Object> drain() throws Exception {
            // The SDK works on its own thread and reports on the main one: wait a while for a word.
            for (int i = 0; i < 40 && (i < 10 || told.isEmpty()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            List<Object> all = new ArrayList<>(told);
            told.clear();
            return all;
        }

        List<Object> typePin() throws Exception {
            Dialog pad = ShadowDialog.getLatestDialog();
            for (char c : PIN.toCharArray()) {
                pad.findViewById(activity.getResources().getIdentifier("pinpad_digit" + c, "id", activity.getPackageName())).performClick();
            }
            return drain();
        }

        @Override
        public void onErrorResponse(ApiToken result) {
            told.add(result);
        }

        @Override
        public void onFailure(OperationResult result) {
            told.add(result);
        }
    }

    /** An activated token with a signing application (2), in the account's two channels, and the account in the list of activated ones. */
    public static void storeToken(Context context) throws Exception {
        byte[][] token = TokenActivatorTest.activatedToken(new DeviceIdSource(context, "app-user").getDeviceId());
        ComponentFactory2.ComponentRegistry store = ComponentFactory2.create();
        store.setContext(context);
        store.setAppId("app-user");
        store.setUserName("app-id");
        Credentials account = new Credentials(USER, DOMAIN);
        ActivationService.SecureChannel[] channels = {new ActivationService().activate(account, store), new ActivationService().preactivate(account, store)};
        for (int i = 0; i < 2; i++) {
            channels[i].selectMode(1);
            channels[i].writeBytes(token[0]);
            channels[i].writeRaw(token[1 + i]);
            channels[i].setState(ActivationService.SecureChannel.ActivationState.POSTACTIVATED);
        }
        SessionCreator.createSession(store).addAccount(account);
    }

    /** One more account in the SDK's account list, where activation's last step puts it. */
    public static void storeAccount(Context context, String user) {
        ComponentFactory2.ComponentRegistry store = ComponentFactory2.create();
        store.setContext(context);
        store.setAppId("app-user");
        store.setUserName("app-id");
        SessionCreator.createSession(store).addAccount(new Credentials(user, DOMAIN));
    }

    /** A request to authenticate (9) or to validate a transaction (11): "Pay 10", password, local then remote. */
    public static String request(int code) throws Exception {
        String dataToSign = tlv(0x14, text("sess"), 0x49, text("req-1"), 63, HashCalculator.hash("Pay 10"));
        String sealed = TokenActivatorTest.secured(3, dataToSign, TokenActivatorTest.PAIRED_KEY, ByteTags.pairedCipherTag, ByteTags.pairedMacTag);
        return command(code, identity(22, sealed, 19, tlv(24, text("Pay 10"), 27, "02", 21, "0102"), 25, tlv(26, "abcdef0123", 30, "02")));
    }

    /** The server's session status (26): 1 pending, 2 expired. */
    public static String status(int value) {
        return command(26, identity(0x49, text("req-1"), 67, CodecUtils.toHex((byte) value)));
    }

    /** The server's reply (21) to the response command of the given code. */
    static String reply(int answered) {
        return command(21, 59, text("0"), 57, tlv(2, text("0"), 58, CodecUtils.toHex((byte) answered)));
    }

    static void assertStatusRequest(Object command) throws Exception {
        SessionStatusRequest request = (SessionStatusRequest) decode((String) command);
        assertEquals(USER, request.getSessionId());
        assertEquals(DOMAIN, request.getSessionToken());
        assertEquals("req-1", request.getTitle());
        assertEquals(SESSION, request.getLabel());
    }

    /** The signed response is encrypted by the token under a placeholder MAC that is hidden (HIDDEN.md), so it stops there. */
    static void assertStoppedAtTheSignedResponse(int code, List<Object> told) {
        OperationResult stop = (OperationResult) told.get(0);
        assertEquals(code, stop.getCode());
        assertTrue(String.valueOf(stop.getCause()), stop.getCause() instanceof CodedException3);
    }

    static class Host implements RequestHandler {
        final List<Object> told;
        RequestCallback asked;

        Host(App app) {
            told = app.told;
            app.client.setRequestHandler(this);
        }

        @Override
        public void onStart() {
            told.add("start");
        }

        @Override
        public void onError(AuthErrorInfo errorInfo) {
            told.add(errorInfo);
        }

        @Override
        public void onChallenge(RequestStatus status) {
            told.add(status);
        }

        @Override
        public void onDecision(RequestDecision decision) {
            told.add(decision);
        }

        @Override
        public void onMessage(String message) {
            told.add(message);
        }

        @Override
        public void onRequest(String auth, RequestCallback callback) {
            told.add(auth);
            asked = callback;
        }
    }

    private App app;
    private Host host;

    @Before
    public void start() throws Exception {
        app = new App();
        host = new Host(app);
        assertStatusRequest(app.send(request(9)).get(0));
        assertEquals("Pay 10", app.send(status(1)).get(0));
    }

    @Test
    public void acceptedRequestIsSignedWithThePinAndTheServerAnswersTheDecision() throws Exception {
        ((ProtocolHandler.StatusCallback) host.asked).onAccept();
        assertEquals(List.of(), app.drain());

        assertStoppedAtTheSignedResponse(-8005, app.typePin());

        assertEquals(List.of(RequestHandler.RequestDecision.Accepted), app.send(reply(10)));
    }

    @Test
    public void refusedRequestIsReportedWithoutCauseAndAnExpiredSessionGivesItsStatus() throws Exception {
        ((ProtocolHandler.StatusCallback) host.asked).onRefuse();
        OperationResult refused = (OperationResult) app.drain().get(0);
        assertEquals(-8005, refused.getCode());
        assertNull(refused.getCause());

        assertEquals(List.of(RequestHandler.RequestStatus.Expired), app.send(status(2)));
    }

    @Test
    public void unknownCommandAndNotificationRegistrationAreReported() throws Exception {
        assertEquals(-8000, ((OperationResult) app.send(command(14)).get(0)).getCode());

        // The registration reply needs the white-box key material, which is hidden (HIDDEN.md).
        OperationResult registration = (OperationResult) app.send(command(17, identity())).get(0);
        assertEquals(-8000, registration.getCode());
        assertEquals(Authenticator.class.getName(), registration.getCause().getStackTrace()[0].getClassName());
    }
}
