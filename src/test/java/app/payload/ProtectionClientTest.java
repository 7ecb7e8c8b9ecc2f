package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthClient;
import app.auth.result.ApiToken;
import app.auth.result.OperationResult;
import app.auth.result.ResultListener;
import app.auth.settings.SecurityConfig;

/**
 * The SDK's wiring, as the app builds a client: each setter fills the slot that its reader reads,
 * so the manager that activate() starts reports to the listeners the builder was given.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void builtClientReachesItsListenersAndRefusesAMissingOne() throws Exception {
        List<Integer> failures = new ArrayList<>();
        AuthClient.AuthClientBuilder builder = new AuthClient.AuthClientBuilder()
                .setContext(context).setUserId("user").setAppId("app").setServerUrl("https://localhost")
                .setResultListener(new ResultListener() {
                    @Override
                    public void onErrorResponse(ApiToken result) {
                    }

                    @Override
                    public void onFailure(OperationResult result) {
                        failures.add(result.getCode());
                    }
                });
        try {
            builder.build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals(Messages.errorListenerRequired(), e.getMessage());
        }

        ProtectionClient client = (ProtectionClient) builder.setErrorListener(status -> { }).build();
        assertEquals(List.of(), client.getInfo().getCredentials());
        SecurityConfig config = new SecurityConfig();
        config.getCapabilities().add(SecurityConfig.Capability.Geolocation);
        client.setConfig(config);
        client.activate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failures.toString(), failures.contains(-8023));
    }
}
