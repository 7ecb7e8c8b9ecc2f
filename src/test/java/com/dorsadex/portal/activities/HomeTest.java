package com.dorsadex.portal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.activation.fragments.LoginFragment;
import app.activation.fragments.OtpFragment;
import app.activation.fragments.RegistrationFragment;
import app.payload.DeviceDataCollectionTest;
import app.payload.PinEntryPresenterTest;
import app.payload.ProtectionClient;
import app.payload.RemoteRequestsTest;
import app.credentials.Credentials;
import app.auth.obneza.Username;
import app.obneza.Environment;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dorsadex.portal.activities.activation.ActivationScannerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: registration, the OTP, and the drawer's rows, through the SDK the app builds, over
 * a token stored where activation stores it.
 */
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

    /** Alice's home screen, activated at "bank": her token is in the SDK's store. */
    private HomeActivity homeWithToken() throws Exception {
        DeviceDataCollectionTest.installLauncher(app);
        RemoteRequestsTest.storeToken(app);
        PortalSettings.Companion.putString(app, "DOMAIN", "bank");
        PortalSettings.Companion.putString(app, "ACTIVATED_LOGIN", "alice");
        return home();
    }

    /**
     * PortalConfig's keys are hidden (../shared/HIDDEN.md), so the app gives its SDK client empty
     * ids: the test gives that client ids of their form, through its public setters.
     */
    private HomeActivity homeWithIds() throws Exception {
        HomeActivity home = homeWithToken();
        ProtectionClient sdk = ReflectionHelpers.callInstanceMethod(home.getPresenter(), "getDelegate");
        sdk.setAccessToken("app-user");
        sdk.setDeviceToken("app-id");
        return home;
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
        PortalSettings.Companion.putString(app, "ACTIVATED_LOGIN", "bob_example.com");
        shadowOf(home).receiveResult(scanner.intent, HomeActivity.RESULT_OK, null);
        idle();
        assertTrue(screen(home) instanceof LoginFragment);
        assertTrue(texts(home).contains("bob@example.com"));
    }

    /** PIN pad, type the PIN: the login the OTP button starts. */
    private static void requestOtp(HomeActivity home, String pin) throws InterruptedException {
        home.findViewById(R.id.otp_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PinEntryPresenterTest.type(home, pin);
    }

    private static void waitForText(HomeActivity home, String text) throws InterruptedException {
        waitFor(() -> texts(home).contains(text));
        assertTrue(texts(home).contains(text));
    }

    @Test
    public void withTheAppsOwnEmptyIdsTheLoginStopsAfterThePinWithTheSdksFailure() throws Exception {
        HomeActivity home = homeWithToken();
        requestOtp(home, "135792");
        waitForText(home, home.getString(R.string.error_sdk, -8003));
        assertTrue(screen(home) instanceof LoginFragment);
    }

    @Test
    public void theRightPinShowsTheTokensOtpForThirtySecondsThenTheLoginScreenReturns() throws Exception {
        HomeActivity home = homeWithIds();
        requestOtp(home, "135792");
        waitFor(() -> screen(home) instanceof OtpFragment);
        assertTrue(home.findViewById(R.id.waveLoadingView).getContentDescription().toString().matches("[0-9]{8}"));

        clock.advance(29, TimeUnit.SECONDS);
        assertTrue(screen(home) instanceof OtpFragment);
        clock.advance(1, TimeUnit.SECONDS);
        assertTrue(screen(home) instanceof LoginFragment);
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        HomeActivity home = homeWithIds();
        requestOtp(home, "135790");
        waitForText(home, home.getString(R.string.error_local_authentication));
        assertTrue(screen(home) instanceof LoginFragment);
    }

    @Test
    public void everyTenthTapOnTheOtpBurstsKonfetti() {
        HomeActivity home = homeWithUser();
        home.showOtp("123456");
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
    public void theDetailsDialogListsTheTokensRegistrationAndCloses() throws Exception {
        HomeActivity home = homeWithIds();
        tapDrawerRow(home, R.string.drawer_obneza_data);
        DialogFragment details = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG_OBNEZA_INFO");
        List<String> rows = Screens.texts(details.getDialog().getWindow().getDecorView());
        assertTrue(rows.contains(home.getString(R.string.fragment_obneza_serial_number)));
        assertTrue(rows.contains("alice"));
        assertTrue(rows.contains("ABC1234567"));

        details.getDialog().findViewById(R.id.fragment_obneza_btn_close).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DIALOG_OBNEZA_INFO"));
    }

    @Test
    public void deletingTheOnlyUserRemovesItsTokenAndReturnsToTheRegistration() throws Exception {
        HomeActivity home = homeWithIds();
        ProtectionClient sdk = ReflectionHelpers.callInstanceMethod(home.getPresenter(), "getDelegate");
        tapDrawerRow(home, R.string.drawer_delete_obneza);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen(home) instanceof RegistrationFragment);
        assertTrue(home.getUsers().isEmpty());
        assertNull(sdk.getInfo().getSessionInfo(new Credentials("alice")));
        assertNull(PortalSettings.Companion.getStoredValue(app, "ACTIVATED_LOGIN"));
    }

    @Test
    public void choosingAnotherUserInTheDrawerMakesItTheActiveOne() throws Exception {
        RemoteRequestsTest.storeAccount(app, "bob");
        HomeActivity home = homeWithIds();
        ((DrawerLayout) home.findViewById(R.id.home_drawer)).openDrawer(GravityCompat.START, false);
        idle();
        Spinner users = home.findViewById(R.id.spinner_select_user);
        assertTrue(users.isEnabled());
        assertEquals("alice", ((Username) users.getSelectedItem()).getUser());

        users.setSelection(((ArrayAdapter<Username>) users.getAdapter()).getPosition(new Username("bob")));
        idle();
        assertEquals("bob", PortalSettings.Companion.getStoredValue(app, "ACTIVATED_LOGIN"));
        assertTrue(screen(home) instanceof LoginFragment);
    }

    /** The home screen with fingerprint login on, on a device with an enrolled finger. */
    private HomeActivity homeWithFingerprintOn() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        PortalSettings.Companion.putString(app, "ACTIVATED_LOGIN", "alice");
        PortalSettings.Companion.setFingerprintEnabled(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return homeWithIds();
    }

    private static void waitForFingerprintPrompt(HomeActivity home) throws InterruptedException {
        waitFor(() -> home.getFragmentManager().findFragmentByTag("fingerprintFragment") != null);
        assertTrue(home.getFragmentManager().findFragmentByTag("fingerprintFragment").isVisible());
    }

    @Test
    public void withFingerprintLoginOnTheSensorsSuccessShowsTheOtp() throws Exception {
        HomeActivity home = homeWithFingerprintOn();
        home.findViewById(R.id.otp_button).performClick();
        waitForFingerprintPrompt(home);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        waitFor(() -> screen(home) instanceof OtpFragment);
        assertTrue(home.findViewById(R.id.waveLoadingView).getContentDescription().toString().matches("[0-9]{8}"));
    }

    /** The sensor's own callback, to report what Robolectric's stand-in cannot (its errors). */
    private static FingerprintManager.AuthenticationCallback sensor() {
        return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    }

    @Test
    public void aLockedOutSensorRefusesTheFingerprintLogin() throws Exception {
        HomeActivity home = homeWithFingerprintOn();
        home.findViewById(R.id.otp_button).performClick();
        waitForFingerprintPrompt(home);
        sensor().onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked out");
        waitForText(home, home.getString(R.string.error_sdk, -8003));
        assertTrue(screen(home) instanceof LoginFragment);
    }

    @Test
    public void turningFingerprintLoginOffGoesThroughTheFingerprintPrompt() throws Exception {
        HomeActivity home = homeWithFingerprintOn();
        tapDrawerRow(home, R.string.drawer_manage_fingerprint_disable);
        waitForFingerprintPrompt(home);
        // what the sensor reports when the user cancels it
        sensor().onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED, "cancelled");
        waitForText(home, home.getString(R.string.change_protection_success));
        assertFalse(PortalSettings.Companion.isFingerprintEnabled(app));
        assertTrue(texts(home).contains(home.getString(R.string.drawer_manage_fingerprint_enable)));
    }

    /** The current PIN, on the pad that the drawer's Change PIN opens. */
    private static void changePin(HomeActivity home, String pin) throws InterruptedException {
        tapDrawerRow(home, R.string.drawer_change_pin);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pinpad_title) != null);
        PinEntryPresenterTest.type(home, pin);
    }

    @Test
    public void changingThePinTakesTheCurrentPinThenStopsAtTheSignedValidationRequest() throws Exception {
        HomeActivity home = homeWithIds();
        changePin(home, "135792");
        waitForText(home, home.getString(R.string.error_sdk, -8008));
    }

    @Test
    public void aWrongCurrentPinIsRefusedByTheToken() throws Exception {
        HomeActivity home = homeWithIds();
        changePin(home, "135790");
        waitForText(home, home.getString(R.string.error_sdk, -8015));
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
