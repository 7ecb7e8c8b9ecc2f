package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fingerprint prompt over FingerprintAuth and FingerprintAuthenticator, with Robolectric's
 * fingerprint service as the sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintPromptTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private ShadowFingerprintManager sensor;

    private final FingerprintPrompt.FingerprintCallback callback = new FingerprintPrompt.FingerprintCallback() {
        @Override public void onHelp() { heard.add("help"); }
        @Override public void onError() { heard.add("error"); }
        @Override public void onSuccess() { heard.add("success"); }
        @Override public void onFailed() { heard.add("failed"); }
        @Override public void onFallback() { heard.add("fallback"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @Test
    public void aMatchingFingerSucceedsAndAWrongOneAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintPrompt prompt = new FingerprintPrompt(activity, callback);
        assertTrue(prompt.isFingerprintUsable());
        prompt.show();
        ShadowLooper.idleMainLooper();
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("help", "success"), heard);
    }

    @Test(expected = ProtectionException.class)
    public void withoutThePermissionTheFingerIsNotUsableAndTheDeviceCheckFails() throws Exception {
        assertFalse(new FingerprintPrompt(activity, callback).isFingerprintUsable());
        DeviceCheckHelper.hasEnrolledFingerprints(activity);
    }
}
