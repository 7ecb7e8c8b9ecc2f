package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera2 scanner's frames and session as the camera delivers them: frames through its image
 * listener (decoded at once here), session callbacks on its background thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScannerTest.FrameReader.class)
public class CameraScannerTest {

    /** Robolectric's image reader gives images without planes; this one gives the frame put in it. */
    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        static Image latest;

        @Implementation protected Image acquireLatestImage() {
            Image image = latest;
            latest = null;
            return image;
        }
    }

    /** Finds "code" in every frame, after failing the first {@code failures} decodes. */
    private static class Decoder implements QrScanCallback {
        int decodes, errors, failures;
        final List<String> results = new ArrayList<>();

        public void onStart() { }
        public String decode(byte[] data, int width, int height) {
            if (decodes++ < failures) throw new IllegalStateException("decoder failed");
            return "code";
        }
        public void onResult(String result) { results.add(result); }
        public void onError() { errors++; }
    }

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ImageReader reader = ImageReader.newInstance(4, 2, ImageFormat.YUV_420_888, 3);

    { RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline()); }

    @After public void resetSchedulers() { RxJavaPlugins.reset(); }

    private static Image.Plane plane(int rowStride, int pixelStride) {
        return new Image.Plane() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return pixelStride; }
            public ByteBuffer getBuffer() { return ByteBuffer.allocate(8); }
        };
    }

    /** Hands the scanner a blank 4x2 YUV_420_888 frame and lets the main thread take its result. */
    private void frame(CameraScanner scanner) {
        FrameReader.latest = new Image() {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return 4; }
            public int getHeight() { return 2; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[] {plane(4, 1), plane(4, 2), plane(4, 2)}; }
            public void close() { }
        };
        ImageReader.OnImageAvailableListener listener = ReflectionHelpers.getField(scanner, "imageListener");
        listener.onImageAvailable(reader);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void aFrameAfterTheResultLeavesTheNextScannerDecoding() {
        CameraScanner scanner = new CameraScanner(activity, new Decoder());
        frame(scanner);
        frame(scanner);
        Decoder next = new Decoder();
        frame(new CameraScanner(activity, next));
        assertEquals(Collections.singletonList("code"), next.results);
    }

    @Test public void aFailedDecodeIsReportedAndTheNextFrameDecoded() {
        Decoder decoder = new Decoder();
        decoder.failures = 1;
        CameraScanner scanner = new CameraScanner(activity, decoder);
        frame(scanner);
        frame(scanner);
        assertEquals(1, decoder.errors);
        assertEquals(Collections.singletonList("code"), decoder.results);
    }

    @Test public void theSessionClosedOnTheCameraThreadEndsThatThread() throws Exception {
        CameraScanner scanner = new CameraScanner(activity, new Decoder());
        HandlerThread thread = ReflectionHelpers.getField(scanner, "backgroundThread");
        CameraCaptureSession.StateCallback session = ReflectionHelpers.getField(scanner, "sessionCallback");
        new Handler(thread.getLooper()).post(() -> session.onClosed(null));
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test public void reopeningAfterTheSurfaceWentAwayWaitsForTheNextSurface() {
        CameraScanner scanner = new CameraScanner(activity, new Decoder());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanner).getFakeSurfaceHolder();
        holder.getCallbacks().iterator().next().surfaceDestroyed(holder);
        scanner.reopen();
        assertEquals(1, holder.getCallbacks().size());
    }
}
