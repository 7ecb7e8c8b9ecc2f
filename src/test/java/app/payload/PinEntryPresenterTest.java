package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.res.R;
import app.credentials.Credentials;

/**
 * The PIN pad as PinpadAuthenticator.register opens it: a new PIN and its confirmation on the
 * SDK's dialog over the app's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PinEntryPresenterTest {
    private final StringBuilder events = new StringBuilder();
    private String pin;
    private FragmentActivity activity;

    @Before
    public void openPad() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        PasswordSettings settings = new PasswordSettings(R.string.orch_pinpad_text_registration,
                R.string.orch_pinpad_text_registration_confirm);
        ActivityLifecycleDispatcher host = new ActivityLifecycleDispatcher();
        host.setActivity(activity);
        settings.setSettings(host);
        new PinEntryPresenter(settings).handle(new Credentials("user"), new ProtocolHandler.TextCallback() {
            public void onMessage(String s) { pin = s; }
            public void onAccept() { events.append("accept "); }
            public void onRefuse() { events.append("refuse "); }
            public void onError() { events.append("cancel "); }
        });
        idle();
    }

    @Test
    public void newPinAndItsConfirmationGiveThePin() {
        assertEquals(activity.getString(R.string.orch_pinpad_text_registration), title());
        type("135792");
        assertEquals(activity.getString(R.string.orch_pinpad_text_registration_confirm), title());
        type("135792");
        assertEquals("135792", pin);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weakPinIsRefusedOnThePad() {
        type("123456");
        assertEquals(activity.getString(R.string.orch_pinpad_error_weak), error());
        assertEquals(activity.getString(R.string.orch_pinpad_text_registration), title());
        assertNull(pin);
    }

    @Test
    public void differentConfirmationStartsAgain() {
        type("135792");
        type("135790");
        assertEquals(activity.getString(R.string.orch_pinpad_error_confirmation), error());
        assertEquals(activity.getString(R.string.orch_pinpad_text_registration), title());
        assertNull(pin);
    }

    @Test
    public void backCancels() {
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("cancel ", events.toString());
    }

    private void type(String digits) {
        type(activity, digits);
    }

    /** Types the digits on the PIN pad that is open over the activity. */
    public static void type(android.app.Activity activity, String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("pinpad_digit" + c, "id", activity.getPackageName());
            dialog.findViewById(id).performClick();
        }
        idle();
    }

    private String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pinpad_title)).getText().toString();
    }

    private String error() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pinpad_error_message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
