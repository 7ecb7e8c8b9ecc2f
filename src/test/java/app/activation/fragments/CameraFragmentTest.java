package app.activation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.camera.CameraPreview;
import app.camera.CameraResultListener;

import com.dorsadex.myonespan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    public static class Host extends FragmentActivity implements CameraResultListener {
        String result;
        String error;

        @Override protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout layout = new FrameLayout(this);
            layout.setId(R.id.camera_layout + 1);
            setContentView(layout);
            getSupportFragmentManager().beginTransaction().add(layout.getId(), new CameraFragment()).commit();
        }

        @Override public void onCameraResult(String msg) { result = msg; }

        @Override public void onCameraError(String msg) { error = msg; }
    }

    private Host host = Robolectric.buildActivity(Host.class).setup().get();

    private Camera startedCamera() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        ViewGroup container = host.findViewById(R.id.camera_layout);
        CameraPreview preview = (CameraPreview) container.getChildAt(0);
        return ReflectionHelpers.getField(preview, "camera");
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (code.get(x, y)) frame[(y + (height - 300) / 2) * width + x + (width - 300) / 2] = 0;
        return frame;
    }

    @Test public void frameWithQrCodeGivesItsText() throws Exception {
        Camera camera = startedCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        System.out.println("preview " + size.width + "x" + size.height);
        shadowOf(camera).invokePreviewCallback(qrFrame("30323B6C6F67696E", size.width, size.height));
        waitFor(() -> host.result != null);
        assertEquals("30323B6C6F67696E", host.result);
    }
}
