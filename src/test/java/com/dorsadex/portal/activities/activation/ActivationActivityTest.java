package com.dorsadex.portal.activities.activation;

import static com.dorsadex.portal.activities.activation.ActivationScannerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activation.fragments.ProgressDialogFragment;

import app.obneza.Environment;
import app.payload.DeviceDataCollectionTest;
import app.payload.PinEntryPresenterTest;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.network.OrchestrationClientTest;
import com.dorsadex.portal.utils.PortalSettings;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The activation screen as the scanner starts it, with what the scanner stored, on a device whose
 * launcher the SDK's device data records.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    /** An activation password of the form the SDK checks: its last digit is the check digit. */
    private static final String PASSWORD = "12346";

    private final Application app = RuntimeEnvironment.getApplication();
    private Process standIn;

    @Before
    public void scanned() {
        DeviceDataCollectionTest.installLauncher(app);
        PortalSettings.Companion.putInt(app, "ACTIVATED_USER_ID", 42);
        PortalSettings.Companion.putString(app, "DOMAIN", "idp.example");
        PortalSettings.Companion.putString(app, "TENANT", "acme");
    }

    @After
    public void stopStandIn() throws Exception {
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor();
        }
    }

    private ActivityController<ActivationActivity> activate(String login, String password) throws InterruptedException {
        ActivityController<ActivationActivity> screen = Robolectric.buildActivity(ActivationActivity.class,
                ActivationActivity.Companion.createIntent(app, login, password)).setup();
        waitFor(() -> screen.get().isFinishing() || padTitle() != null);
        return screen;
    }

    /** The title of the SDK's PIN pad, when it is the latest dialog. */
    private static TextView padTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null ? dialog.findViewById(R.id.pinpad_title) : null;
    }

    private static String errorOf(ActivationActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("ERROR_MESSAGE");
    }

    @Test
    public void newPinSendsTheFirstStepAndTheStandInsRefusalEndsTheActivation() throws Exception {
        standIn = OrchestrationClientTest.startStandIn();
        Environment.storage.save(app, Environment.CP_QUAL);
        ActivationActivity activity = activate("alice", PASSWORD).get();

        assertEquals(app.getString(R.string.orch_pinpad_text_registration), padTitle().getText().toString());
        PinEntryPresenterTest.type(activity, "135792");
        PinEntryPresenterTest.type(activity, "135792");
        waitFor(activity::isFinishing);

        assertEquals("The orchestration stand-in activates no one.", errorOf(activity));
        assertNull(PortalSettings.Companion.getStoredValue(activity, "ACTIVATED_LOGIN"));
    }

    @Test
    public void aMissingOrMalformedUserIdOrPasswordIsRefusedBeforeThePinPad() throws Exception {
        Object[][] refused = {{"", PASSWORD, R.string.error_user_id_null}, {"al ice", PASSWORD, R.string.error_user_id_invalid},
                {"alice", "", R.string.error_activation_password_null}, {"alice", "123", R.string.error_activation_wrong_length},
                {"alice", "12345", R.string.error_activation_wrong_checksum}};
        for (Object[] input : refused) {
            ActivationActivity activity = activate((String) input[0], (String) input[1]).get();
            assertEquals(app.getString((int) input[2]), errorOf(activity));
        }
        assertNull(padTitle());
    }

    @Test
    public void returningToTheScreenDoesNotActivateAgain() throws Exception {
        ActivityController<ActivationActivity> screen = activate("alice", PASSWORD);
        Set<Dialog> shown = new HashSet<>(ShadowDialog.getShownDialogs());

        // The SDK shows its pad again on the resumed screen; no new pad or progress is started.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, new HashSet<>(ShadowDialog.getShownDialogs()));
    }

    @Test
    public void theProgressDialogShowsTheProgressOfItsMax() throws Exception {
        ActivationActivity activity = activate("alice", PASSWORD).get();
        ProgressDialogFragment set = new ProgressDialogFragment();
        set.setMessage(R.string.progress_activating);
        set.setMaxProgress(10);
        set.setProgress(3, false, false);
        set.show(activity.getSupportFragmentManager(), "set before its view");
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = set.getDialog().findViewById(R.id.progress_bar);
        assertEquals(1000, bar.getMax());
        assertEquals(300, bar.getProgress());

        set.setProgress(7, false, false);
        assertEquals(700, bar.getProgress());
    }
}
