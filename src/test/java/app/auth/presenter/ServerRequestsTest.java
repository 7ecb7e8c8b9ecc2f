package app.auth.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import app.payload.ProtectionClient;
import app.payload.RemoteRequestsTest;
import com.dorsadex.myonespan.R;
import com.dorsadex.portal.activities.home.HomeActivity;
import com.dorsadex.portal.activities.home.HomePresenterImpl;
import com.dorsadex.portal.utils.PortalSettings;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's answer to a request that the server starts: the home screen's presenter hands its
 * handlers to the SDK, asks the user in the accept dialog, and accepting opens the SDK's PIN pad.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    @Test
    public void remoteAuthenticationIsAskedInTheAcceptDialogAndAcceptingAsksForThePin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PortalSettings.Companion.putString(home, "DOMAIN", "http://localhost");
        HomePresenterImpl presenter = new HomePresenterImpl(home, home.getApplicationContext());
        presenter.initialize();
        presenter.attach(home);
        ProtectionClient client = (ProtectionClient) presenter.getDelegate();
        // PortalConfig's keys are hidden (../shared/HIDDEN.md): the SDK is given ids of their form.
        client.setAccessToken("app-user");
        client.setDeviceToken("app-id");
        RemoteRequestsTest.storeToken(home);

        client.processCommand(RemoteRequestsTest.request(9));
        client.processCommand(RemoteRequestsTest.status(1));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay 10", shadowOf(ask).getMessage().toString());
        assertEquals(home.getString(R.string.dialog_btn_accept), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().getClass().getName().endsWith("PinpadDialog"));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
