package app.activation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.camera.CameraResultListener;

import com.dorsadex.myonespan.R;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen on Robolectric's camera shadow: frames go in through the preview callback and
 * are decoded by the native QR stand-in (stubs/qrcronto).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    /** Stands in for the scanner activity: hosts the fragment and keeps what it reports. */
    public static class Host extends FragmentActivity implements CameraResultListener {
        final CameraFragment fragment = new CameraFragment();
        String result;
        String error;

        @Override protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout layout = new FrameLayout(this);
            layout.setId(View.generateViewId());
            setContentView(layout);
            getSupportFragmentManager().beginTransaction().add(layout.getId(), fragment).commit();
        }

        @Override public void onCameraResult(String msg) { result = msg; }

        @Override public void onCameraError(String msg) { error = msg; }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /** Lets the presenter's delayed start run, and returns the camera its preview opened. */
    private Camera startCamera() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ViewGroup container = host.findViewById(R.id.camera_layout);
        return ReflectionHelpers.getField(container.getChildAt(0), "camera");
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** An NV21 frame of the camera's preview size: the QR code drawn in the middle, or blank. */
    static byte[] frame(Camera camera, String text) throws Exception {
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

    @Test public void decodesTheFirstFrameWithACodeAfterBlankOnes() throws Exception {
        Camera camera = startCamera();
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        waitFor(() -> shadowOf(camera).getAddedCallbackBuffers().size() > 0);
        assertNull(host.result);

        shadowOf(camera).invokePreviewCallback(frame(camera, "30323B6C6F67696E"));
        waitFor(() -> host.result != null);
        assertEquals("30323B6C6F67696E", host.result);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test public void noCodeInTimeReportsTheTimeout() throws Exception {
        Object presenter = ReflectionHelpers.getField(host.fragment, "presenter");
        assertEquals(20000, (int) ReflectionHelpers.getField(presenter, "timeoutMs"));
        Camera camera = startCamera();
        ReflectionHelpers.setField(presenter, "timeoutMs", 200);
        host.fragment.resumePresenter();
        waitFor(() -> host.error != null);
        assertEquals(host.getString(R.string.error_scan_timeout), host.error);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test public void stoppingThePresenterReleasesTheCamera() {
        Camera camera = startCamera();
        host.fragment.stopPresenter();
        assertTrue(shadowOf(camera).isReleased());
    }
}
