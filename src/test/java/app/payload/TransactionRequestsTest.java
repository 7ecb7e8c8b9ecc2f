package app.payload;

import static app.payload.RemoteRequestsTest.assertStatusRequest;
import static app.payload.RemoteRequestsTest.assertStoppedAtTheSignedResponse;
import static app.payload.RemoteRequestsTest.reply;
import static app.payload.RemoteRequestsTest.request;
import static app.payload.RemoteRequestsTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import api.response.ResponseHandler;
import app.auth.flow.AuthErrorInfo;
import app.auth.result.OperationResult;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A remote transaction validation (11-12) as the app receives it, through ProtectionClient.setUserId,
 * answered by the host's ResponseHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRequestsTest {
    static class Host implements ResponseHandler {
        final List<Object> told;
        ResponseCallback asked;

        Host(RemoteRequestsTest.App app) {
            told = app.told;
            app.client.setResponseHandler(this);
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
        public void onChallenge(ResponseStatus status) {
            told.add(status);
        }

        @Override
        public void onDecision(ResponseDecision decision) {
            told.add(decision);
        }

        @Override
        public void onMessage(String message) {
            told.add(message);
        }

        @Override
        public void onRequest(String text, ResponseCallback callback) {
            told.add(text);
            asked = callback;
        }
    }

    private RemoteRequestsTest.App app;
    private Host host;

    @Before
    public void start() throws Exception {
        app = new RemoteRequestsTest.App();
        host = new Host(app);
        assertStatusRequest(app.send(request(11)).get(0));
        assertEquals("Pay 10", app.send(status(1)).get(0));
    }

    @Test
    public void acceptedTransactionIsSignedWithThePinAndTheServerAnswersTheDecision() throws Exception {
        ((ProtocolHandler.StatusCallback) host.asked).onAccept();
        assertEquals(List.of(), app.drain());

        assertStoppedAtTheSignedResponse(-8006, app.typePin());

        assertEquals(List.of(ResponseHandler.ResponseDecision.Accepted), app.send(reply(12)));
    }

    @Test
    public void refusedTransactionIsReportedWithoutCauseAndAnExpiredSessionGivesItsStatus() throws Exception {
        ((ProtocolHandler.StatusCallback) host.asked).onRefuse();
        OperationResult refused = (OperationResult) app.drain().get(0);
        assertEquals(-8006, refused.getCode());
        assertNull(refused.getCause());

        assertEquals(List.of(ResponseHandler.ResponseStatus.Expired), app.send(status(2)));
    }
}
