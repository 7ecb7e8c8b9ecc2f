package app.payload;

import static app.payload.CommandDecodingTest.DOMAIN;
import static app.payload.CommandDecodingTest.SERIAL;
import static app.payload.CommandDecodingTest.SESSION;
import static app.payload.CommandDecodingTest.USER;
import static app.payload.CommandDecodingTest.command;
import static app.payload.CommandDecodingTest.decode;
import static app.payload.CommandDecodingTest.identity;
import static app.payload.CommandDecodingTest.text;
import static app.payload.CommandDecodingTest.tlv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import api.request.RequestHandler;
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
 * Requests that the server starts, from its decoded command to what the host's handlers are told.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRequestsTest {
    /** The host's side: the handlers the SDK looks up in its container, recording what they are told. */
    static class Host implements ConnectionFactory, ComponentAccess, ListenerProvider, RequestHandler {
        final List<Object> told = new ArrayList<>();

        @Override
        public BaseComponent create(String name) {
            return this;
        }

        @Override
        public RequestHandler getHandler() {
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
            told.add(callback);
        }

        List<Object> drain() {
            shadowOf(Looper.getMainLooper()).idle();
            return told;
        }
    }

    static AuthRequest loginRequest() throws Exception {
        String dataToSign = tlv(0x14, text("sess"), 0x49, text("req-1"), 63, HashCalculator.hash("Pay 10"));
        return (AuthRequest) decode(command(9, identity(22, dataToSign, 19, tlv(24, text("Pay 10"), 27, "01", 21, "0102"),
                25, tlv(26, "abcdef0123", 30, "03"))));
    }

    /** The session the remote authentication flow keeps: it records the request it is handed. */
    static class Session implements AuthSession {
        final ResponseNotifier notifier;
        AuthRequest request;

        Session(Host host) {
            notifier = new ResponseNotifier(new MainThreadPoster(), host);
        }

        @Override
        public void handleRequest(AuthRequest request) {
            this.request = request;
        }

        @Override
        public ResponseNotifier getCache() {
            return notifier;
        }
    }

    @Test
    public void remoteAuthenticationAsksTheServerForItsSessionStatusThenGivesIt() throws Exception {
        Host host = new Host();

        ResponseResolver.Callback flow = ServiceFactory2.newService(host);

        flow.onResponse(loginRequest());

        List<Object> told = host.drain();
        assertEquals(1, told.size());
        SessionStatusRequest status = (SessionStatusRequest) decode((String) told.get(0));
        assertEquals(USER, status.getSessionId());
        assertEquals(DOMAIN, status.getSessionToken());
        assertEquals("req-1", status.getTitle());
        assertEquals(SESSION, status.getLabel());

        SessionStatusMessage expired = new SessionStatusMessage();
        expired.setStatus(SessionStatusMessage.SessionStatus.EXPIRED);
        flow.onResponse(expired);
        assertEquals(RequestHandler.RequestStatus.Expired, host.drain().get(1));
    }

    @Test
    public void remoteAuthenticationReportsWhatItCannotHandle() {
        Host host = new Host();

        ServiceFactory2.newService(host).onResponse(new SessionStatusRequest());

        assertEquals(-8005, ((OperationResult) host.drain().get(0)).getCode());
    }

    @Test
    public void sessionStatusRequestRefusesOtherMessages() {
        AuthRequestSession requests = new AuthRequestSession(new Session(new Host()));
        assertThrows(IllegalArgumentException.class, () -> requests.handle(new SessionStatusMessage()));
    }

    @Test
    public void refusalCommandDecodesAsTheUsersChoice() throws Exception {
        RemoteAuthenticationResponse refusal = new RemoteAuthenticationResponse();
        refusal.setUserIdentifier(USER);
        refusal.setDomain(DOMAIN);
        refusal.setSerialNumber(SERIAL);
        refusal.setTitle("req-1");
        refusal.setSessionId(SESSION);
        refusal.setUserChoice(RemoteAuthenticationResponse.UserChoice.REFUSED);
        refusal.setSequenceNumber((byte) 3);
        refusal.setCode(0);
        refusal.setCddcData("cddc");

        String command = new MessageEncoder3(CommandEncodingTest.TOKEN_OUT, null).encode(refusal);

        RemoteAuthenticationResponse read = (RemoteAuthenticationResponse) CommandEncodingTest.decode(command);
        assertEquals(RemoteAuthenticationResponse.UserChoice.REFUSED, read.getUserChoice());
        assertEquals(0, read.getCount());
        assertEquals(SESSION, read.getLabel());
    }
}
