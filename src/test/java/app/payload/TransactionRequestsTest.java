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
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import api.response.ResponseHandler;
import app.auth.flow.AuthErrorInfo;
import app.auth.result.ApiToken;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A remote transaction validation, from its decoded command to what the host's ResponseHandler is told.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRequestsTest {
    /** The host's side: the response handler and error listener the SDK looks up, recording what they are told. */
    static class Host implements ConnectionFactory, CredentialHolder, ListenerProvider, ResponseHandler {
        final List<Object> told = new ArrayList<>();

        @Override
        public BaseComponent create(String name) {
            return this;
        }

        @Override
        public ResponseHandler getCredentialSource() {
            return this;
        }

        @Override
        public ResultListener getErrorListener() {
            return new ResultListener() {
                @Override
                public void onSuccess(ApiToken result) {
                    told.add(result);
                }

                @Override
                public void onFailure(OperationResult result) {
                    told.add(result);
                }
            };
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
            told.add(callback);
        }

        List<Object> drain() {
            shadowOf(Looper.getMainLooper()).idle();
            List<Object> all = new ArrayList<>(told);
            told.clear();
            return all;
        }
    }

    static ValidationRequest2 transaction() throws Exception {
        String dataToSign = tlv(0x14, text("sess"), 0x49, text("req-1"), 63, HashCalculator.hash("Pay 10"));
        return (ValidationRequest2) decode(command(11, identity(22, dataToSign, 19, tlv(24, text("Pay 10"), 27, "01", 21, "0102"),
                25, tlv(26, "abcdef0123", 30, "03"))));
    }

    static SessionStatusMessage status(SessionStatusMessage.SessionStatus value) {
        SessionStatusMessage status = new SessionStatusMessage();
        status.setStatus(value);
        return status;
    }

    @Test
    public void transactionAsksForItsStatusThenTheUserAndGivesTheFinalStatus() throws Exception {
        Host host = new Host();
        ResponseResolver.Callback flow = ModuleFactory2.createDispatcher(host);

        flow.onResponse(transaction());
        List<Object> told = host.drain();
        SessionStatusRequest statusRequest = (SessionStatusRequest) decode((String) told.get(0));
        assertEquals(USER, statusRequest.getSessionId());
        assertEquals(DOMAIN, statusRequest.getSessionToken());
        assertEquals("req-1", statusRequest.getTitle());
        assertEquals(SESSION, statusRequest.getLabel());

        flow.onResponse(status(SessionStatusMessage.SessionStatus.PENDING));
        told = host.drain();
        assertEquals("Pay 10", told.get(0));
        assertEquals(AuthenticationController.class, told.get(1).getClass());

        flow.onResponse(status(SessionStatusMessage.SessionStatus.EXPIRED));
        assertEquals(ResponseHandler.ResponseStatus.Expired, host.drain().get(0));
    }
}
