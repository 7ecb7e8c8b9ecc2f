package com.dorsadex.portal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.activation.fragments.LoginFragment;
import app.activation.fragments.OtpFragment;
import app.auth.flow.session.ResultCallback;
import app.obneza.Environment;
import app.obneza.ObnezaInfo;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.AppClock;
import com.dorsadex.portal.Screens;
import com.dorsadex.portal.activities.activation.ActivationScannerActivity;
import com.dorsadex.portal.activities.home.HomeActivity;
import com.dorsadex.portal.utils.PortalSettings;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: registration, the OTP, and the drawer's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HomeTest {
    /** The system's permission screen, which Robolectric records as a started activity. */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    @Rule
    public final AppClock clock = new AppClock();
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    private HomeActivity homeWithUser() {
        PortalSettings.Companion.putString(app, "ACTIVATED_LOGIN", "alice_example.com");
        return home();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static List<String> texts(HomeActivity home) {
        return Screens.texts(home.getWindow().getDecorView());
    }

    /** Opens the drawer (at once: its slide needs drawing) and taps the row that shows the text. */
    private static void tapDrawerRow(HomeActivity home, int text) {
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.START, false);
        idle();
        RecyclerView rows = home.findViewById(R.id.home_navigation);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Screens.texts(row).contains(home.getString(text, "1.2"))) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + home.getString(text));
    }

    private static ShadowActivity.IntentForResult scannerOpened(HomeActivity home) {
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivationScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        return scanner;
    }

    @Test
    public void registeringAsksForTheCameraThenOpensTheScanner() {
        HomeActivity home = home();
        home.findViewById(R.id.register_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(PERMISSION_REQUEST, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        scannerOpened(home);
    }

    @Test
    public void aRefusedCameraIsExplained() {
        HomeActivity home = home();
        home.findViewById(R.id.register_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(home).getNextStartedActivityForResult();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertTrue(texts(home).contains(home.getString(R.string.camera_permission_denied)));
    }

    @Test
    public void addingAUserWithTheCameraGrantedOpensTheScannerAndItsErrorIsShown() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = home();
        tapDrawerRow(home, R.string.drawer_add_user);
        ShadowActivity.IntentForResult scanner = scannerOpened(home);

        Intent error = new Intent().putExtra("ERROR_MESSAGE", home.getString(R.string.error_scan_timeout));
        shadowOf(home).receiveResult(scanner.intent, 2, error);
        idle();
        assertTrue(texts(home).contains(home.getString(R.string.error_scan_timeout)));
    }

    @Test
    public void anActivatedUserComesBackToTheLoginScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = home();
        home.findViewById(R.id.register_button).performClick();
        ShadowActivity.IntentForResult scanner = scannerOpened(home);

        // The activation stores the login it activated.
        PortalSettings.Companion.setString(app, "ACTIVATED_LOGIN", "bob_example.com");
        shadowOf(home).receiveResult(scanner.intent, HomeActivity.RESULT_OK, null);
        idle();
        assertTrue(screen(home) instanceof LoginFragment);
        assertTrue(texts(home).contains("bob@example.com"));
    }

    @Test
    public void theOtpShowsForThirtySecondsThenTheLoginScreenReturns() {
        HomeActivity home = homeWithUser();
        assertTrue(screen(home) instanceof LoginFragment);

        // The SDK hands the login's OTP to the presenter as the first value of onError.
        ((ResultCallback) home.getPresenter()).onError("123456", "");
        idle();
        assertTrue(screen(home) instanceof OtpFragment);
        assertEquals("123456", home.findViewById(R.id.waveLoadingView).getContentDescription());

        clock.advance(29, TimeUnit.SECONDS);
        assertTrue(screen(home) instanceof OtpFragment);
        clock.advance(1, TimeUnit.SECONDS);
        assertTrue(screen(home) instanceof LoginFragment);
    }

    @Test
    public void everyTenthTapOnTheOtpBurstsKonfetti() {
        HomeActivity home = homeWithUser();
        home.showErrorDetails("123456");
        idle();
        KonfettiView konfetti = home.findViewById(R.id.viewKonfetti);
        for (int tap = 1; tap < 10; tap++) {
            konfetti.performClick();
        }
        assertTrue(konfetti.getActiveSystems().isEmpty());
        konfetti.performClick();
        assertFalse(konfetti.getActiveSystems().isEmpty());
    }

    @Test
    public void theDetailsDialogListsTheRegistrationAndCloses() {
        HomeActivity home = homeWithUser();
        home.showDetails(new ObnezaInfo("alice_example.com", "SN-42", 3, 1, 0L));
        idle();
        DialogFragment details = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG_OBNEZA_INFO");
        List<String> rows = Screens.texts(details.getDialog().getWindow().getDecorView());
        assertTrue(rows.contains(home.getString(R.string.fragment_obneza_serial_number)));
        assertTrue(rows.contains("alice@example.com"));
        assertTrue(rows.contains("SN-42"));

        details.getDialog().findViewById(R.id.fragment_obneza_btn_close).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DIALOG_OBNEZA_INFO"));
    }

    @Test
    public void aVerifiedFingerprintToggleSwitchesFingerprintLogin() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        HomeActivity home = homeWithUser();
        tapDrawerRow(home, R.string.drawer_manage_fingerprint_enable);

        // The SDK reports the verification the row started.
        ((ResultCallback) home.getPresenter()).onCompleted();
        idle();
        assertTrue(PortalSettings.Companion.isFingerprintEnabled(app));
        assertTrue(texts(home).contains(home.getString(R.string.change_protection_success)));
        assertTrue(texts(home).contains(home.getString(R.string.drawer_manage_fingerprint_disable)));
    }

    @Test
    public void contactUsStartsTheMailChooser() {
        HomeActivity home = home();
        tapDrawerRow(home, R.string.drawer_contact_us);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@portal.example", mail.getData().getSchemeSpecificPart());
        assertEquals("MyPortal app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theVersionOpensTheEnvironmentChooserAndTheChoiceIsKept() {
        HomeActivity home = home();
        tapDrawerRow(home, R.string.nav_header_version);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Environment.CLOUD_EU1.getDisplayName(), shadowOf(chooser).getItems()[1]);
        shadowOf(chooser).clickOnItem(1);
        assertEquals(Environment.CLOUD_EU1, Environment.storage.load(app));
    }
}
