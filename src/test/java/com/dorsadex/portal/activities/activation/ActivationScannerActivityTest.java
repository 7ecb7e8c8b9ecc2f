package com.dorsadex.portal.activities.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.ViewGroup;

import app.camera.CameraScanner;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.utils.PortalSettings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The scan of an activation code on Robolectric's camera shadow: frames go in through the preview
 * callback and are decoded by the native QR stand-in (stubs/qrcronto).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationScannerActivityTest {

    private final ActivityController<ActivationScannerActivity> controller =
            Robolectric.buildActivity(ActivationScannerActivity.class).setup();
    private final ActivationScannerActivity activity = controller.get();

    /** The camera that the preview in the camera fragment opened. */
    private Camera camera() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ViewGroup container = activity.findViewById(R.id.camera_layout);
        return ReflectionHelpers.getField(container.getChildAt(0), "camera");
    }

    /** Lets the app's threads and its main looper run until done, or 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) hex.append(String.format("%02X", (int) c));
        return hex.toString();
    }

    /** An NV21 frame of the camera's preview size: the QR code drawn in the middle, or blank. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        byte[] frame = new byte[width * size.height * 3 / 2];
        Arrays.fill(frame, 0, width * size.height, (byte) 255);
        Arrays.fill(frame, width * size.height, frame.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++)
                for (int x = 0; x < 300; x++)
                    if (code.get(x, y)) frame[(y + 90) * width + x + 170] = 0;
        }
        return frame;
    }

    @Test public void scannedCodeStoresTheUserAndStartsTheActivation() throws Exception {
        Camera camera = camera();
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        waitFor(() -> shadowOf(camera).getAddedCallbackBuffers().size() > 0);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        shadowOf(camera).invokePreviewCallback(frame(camera, hex("02;alice;42;idp.example;s3cret;acme")));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("alice", started.getStringExtra("LOGIN"));
        assertEquals("s3cret", started.getStringExtra("PASSWORD"));
        assertEquals(42, PortalSettings.Companion.getInt(activity, "ACTIVATED_USER_ID"));
        assertEquals("idp.example", PortalSettings.Companion.getStoredValue(activity, "DOMAIN"));
        assertEquals("acme", PortalSettings.Companion.getStoredValue(activity, "TENANT"));
        assertTrue(shadowOf(camera).isReleased());

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test public void codesOfAnotherTypeTooFewFieldsOrANonNumericUserIdAreRefused() {
        for (String code : new String[] {"01;alice;42;idp.example;s3cret;acme",
                "02;alice;42;idp.example;s3cret", "02;alice;4x2;idp.example;s3cret;acme"}) {
            ActivationScannerActivity scanner = Robolectric.buildActivity(ActivationScannerActivity.class).setup().get();
            scanner.onCameraResult(hex(code));
            assertTrue(scanner.isFinishing());
            assertEquals(2, shadowOf(scanner).getResultCode());
            assertEquals(scanner.getString(R.string.error_activation_invalid_data),
                    shadowOf(scanner).getResultIntent().getStringExtra("ERROR_MESSAGE"));
            assertNull(PortalSettings.Companion.getStoredValue(scanner, "DOMAIN"));
        }
    }

    @Test public void noCodeWithinTheTimeoutReportsIt() throws Exception {
        Camera camera = camera();
        Object presenter = ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0), "presenter");
        assertEquals(20000, (int) ReflectionHelpers.getField(presenter, "timeoutMs"));
        ReflectionHelpers.setField(presenter, "timeoutMs", 200);
        controller.pause().resume();
        waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.error_scan_timeout),
                shadowOf(activity).getResultIntent().getStringExtra("ERROR_MESSAGE"));
        assertTrue(shadowOf(camera).isReleased());
    }

    /**
     * A frame with no QR code goes to the colour decoder in BGR; that decoder's stand-in finds
     * nothing, so the conversion is called directly. NV21 holds V before U.
     */
    @Test public void colourFramesAreConvertedToBgr() {
        Object presenter = ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0), "presenter");
        byte[] bgr = new byte[12];
        ReflectionHelpers.callInstanceMethod(presenter, "convertYuvToRgb",
                ClassParameter.from(byte[].class, new byte[] {100, 100, 100, 100, (byte) 188, (byte) 168}),
                ClassParameter.from(byte[].class, bgr), ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 2));
        int y = 100, v = 188 - 128, u = 168 - 128;
        assertEquals(y + 1.772 * u, bgr[0] & 0xff, 3);
        assertEquals(y - 0.344 * u - 0.714 * v, bgr[1] & 0xff, 3);
        assertEquals(y + 1.402 * v, bgr[2] & 0xff, 3);
    }

    @Test public void pausingAndResumingTheCamera2ScannerLeavesOneRunning() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        ActivityController<ActivationScannerActivity> scanner = Robolectric.buildActivity(ActivationScannerActivity.class).setup();
        ViewGroup container = scanner.get().findViewById(R.id.camera_layout);
        CameraScanner first = (CameraScanner) container.getChildAt(0);
        scanner.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(8, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof CameraScanner);
        assertTrue(ReflectionHelpers.getField(first, "stopped"));
    }

    @Test public void backStopsTheCamera() {
        Camera camera = camera();
        activity.onBackPressed();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
    }
}
