/*
 * Shows a back-camera preview on this surface view and hands each frame to a listener that decodes
 * it, delivering the first non-null result. surfaceChanged either chooses a camera, output size
 * and YUV ImageReader, or, once a camera is chosen and no device is open, opens it. Opening
 * creates a session on the preview and reader surfaces, and the configured session starts a
 * repeating request. Frames are converted to NV21-ordered bytes and decoded on a computation
 * thread, and results are handled on the main thread. closeSession ends the background thread
 * through onClosed, so reopen must run before the camera starts again.
 */
package app.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import android.support.v4.content.ContextCompat;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraScanner extends SurfaceCameraView {
    /**
     * Static, so shared by every instance. It is true while a frame is being decoded or its result
     * is on its way to the main thread, and frames arriving in that time are dropped. The map step
     * sets it and clears it when there is no result; the subscriber clears it after a result.
     */
    private static boolean scanning = false;

    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    /**
     * Set once a result has been delivered or release has run. The decode step checks it under the
     * instance lock and skips the frame, and the subscriber ignores any result that arrives after
     * it is set.
     */
    protected boolean stopped = false;
    private CameraManager cameraManager;
    private String cameraId;

    private HandlerThread backgroundThread;
    /**
     * Bound to backgroundThread's looper and passed to openCamera, createCaptureSession,
     * setRepeatingRequest and the reader's listener, so all their callbacks run on that thread.
     */
    private Handler backgroundHandler;

    /**
     * Collects the subscription of every frame's decode so that release can dispose all of them at
     * once.
     */
    private CompositeDisposable subscriptions;
    private ImageReader imageReader;

    /**
     * release sets this to null, and the callbacks check it before calling, so camera events that
     * arrive after release do nothing.
     */
    private QrScanCallback listener;
    /**
     * Built by the create* factories in the constructor; reopen replaces the session and surface
     * callbacks with fresh instances.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private CameraDevice.StateCallback deviceCallback;
    private CameraCaptureSession.StateCallback sessionCallback;
    private ImageReader.OnImageAvailableListener imageListener;

    /**
     * The callbacks are built first so that they already exist when the surface callback receives
     * events. The view itself gets the application context, while the activity is kept for
     * permission checks, orientation and system services. Any failure while wiring up is reported
     * through onError.
     */
    public CameraScanner(Activity activity, QrScanCallback listener) {
        super(activity.getApplicationContext());

        this.subscriptions = new CompositeDisposable();
        this.surfaceCallback = createSurfaceCallback();
        this.deviceCallback = createDeviceCallback();
        this.sessionCallback = createSessionCallback();
        this.imageListener = createImageListener();

        this.activity = activity;
        this.listener = listener;

        try {
            this.cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            this.getHolder().addCallback(this.surfaceCallback);

            // The camera callbacks and image delivery run on this thread. onClosed quits it (and
            // joins it when run from another thread), and reopen creates a new one.
            this.backgroundThread = new HandlerThread("Camera Background");
            this.backgroundThread.start();
            this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
        } catch (Exception e) {
            listener.onError();
        }
    }

    /**
     * Divides the long side by the short side, so the result is at least 1 and ignores
     * orientation: 640x480 and 480x640 both give 1.333. A zero side gives infinity or NaN from the
     * float division rather than an exception.
     */
    private float aspectRatio(int width, int height) {
        float low = Math.min(width, height);
        float high = Math.max(width, height);
        return high / low;
    }

    /**
     * Picks an output size whose aspect ratio is close to the surface frame's, among sizes of at
     * least 320x240 in area and at most 1280 wide. A second candidate must also be at least 640
     * wide, and it is returned unless its score is more than 0.30 worse than the first. If no size
     * qualifies, the largest size is returned.
     */
    private Size chooseOutputSize(SurfaceHolder surface_holder, Size[] choices) {
        Rect surface = surface_holder.getSurfaceFrame();

        float target_ratio = aspectRatio(surface.width(), surface.height());
        // These starting scores are far above any normal difference between ratios, so the first
        // qualifying size is accepted.
        float best_score = 1024;
        float best_score2 = 1024;

        List<Size> sizes = Arrays.asList(choices);
        // Arrays.asList is backed by choices, so this sorts the caller's array in place by
        // ascending area. With that order, the 0.01 × index slack lets a later, larger size take
        // over even when its ratio is slightly worse.
        Collections.sort(sizes, (lhs, rhs) -> lhs.getHeight() * lhs.getWidth() - rhs.getHeight() * rhs.getWidth());
        // Default when no size passes the filters: the largest area.
        Size best_size = sizes.get(sizes.size() - 1);
        Size best_size2 = null;

        for (int index = 0; index < sizes.size(); index++) {
            Size size = sizes.get(index);
            long area = size.getWidth() * size.getHeight();
            float ratio = aspectRatio(size.getWidth(), size.getHeight());
            float score = Math.abs(ratio - target_ratio);
            // Example: for a 1920x1080 frame the target is 1.778. At index 5, a 1280x720 size
            // scores 0.000 and replaces an earlier 960x720 that scored 0.444, since 0 <= 0.05 +
            // 0.444.
            if (area >= 320 * 240 && size.getWidth() <= 1280 && score <= 0.01f * index + best_score) {
                best_score = score;
                best_size = size;
            }

            if (area >= 320 * 240 && size.getWidth() <= 1280 && size.getWidth() >= 640 && score <= 0.01f * index + best_score2) {
                best_score2 = score;
                best_size2 = size;
            }
        }

        // Example: with best 0.00 and best2 0.25 this returns best2, because 0.30 < 0.25 is false;
        // with best2 at 0.40 it returns best_size. A size at least 640 wide therefore wins unless
        // it costs more than 0.30 in ratio difference.
        if (best_size2 == null || best_score + 0.30f < best_score2)
            return best_size;

        return best_size2;
    }

    /**
     * Copies a YUV_420_888 image into yuv in NV21 order: a tightly packed width×height Y plane,
     * followed by one V byte and one U byte for each 2×2 block. The caller sizes yuv with
     * yuvBufferSize.
     */
    private void readYuvPlanes(Image image, byte[] yuv) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The Y-plane is easy: uses only the first plane of the three...
        Image.Plane[] planes = image.getPlanes();
        Image.Plane plane = planes[0];
        ByteBuffer buffer = plane.getBuffer();

        int yWriteOffset = 0;
        int yReadOffset = 0;
        int rowStride = plane.getRowStride();
        // Each source row starts at a multiple of rowStride but is written tightly, width bytes at
        // a time. For example, width 640 with stride 704 skips 64 padding bytes per row.
        for (int index = 0; index < height; index++) {
            buffer.position(yReadOffset);
            buffer.get(yuv, yWriteOffset, width);
            yReadOffset += rowStride;
            yWriteOffset += width;
        }

        // The UV data is a bit more complicated: it is dispatched
        // on remaining two planes and comes with an optional padding.
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();

        int halfWidth = width / 2;
        int halfHeight = height / 2;

        // There are halfWidth×halfHeight chroma samples. uIndex moves by the pixel stride within a
        // row, so a stride of 2 skips the interleaved partner byte, and each new row starts at
        // uRowStride × row.
        for (int row = 0; row < halfHeight; row++) {
            int uIndex = uRowStride * row;

            for (int col = 0; col < halfWidth; col++) {
                yuv[yWriteOffset++] = vBuffer.get(uIndex);
                yuv[yWriteOffset++] = uBuffer.get(uIndex);
                uIndex += uPixelStride;
            }
        }
    }

    /**
     * Full-resolution Y plus two quarter-size chroma planes, with odd sides rounded up. Example:
     * 640x480 gives 307200 + 2·320·240 = 460800 bytes, and 3x3 gives 9 + 2·2·2 = 17.
     */
    private int yuvBufferSize(int width, int height) {
        return width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
    }

    private SurfaceHolder.Callback createSurfaceCallback() {
        return new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surface_holder, int format, int width, int height) {
                try {
                    if (cameraId != null && cameraDevice == null) {
                        // A missing permission becomes an exception, so it takes the same catch
                        // and onError path as a failed open.
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            throw new SecurityException();
                        cameraManager.openCamera(cameraId, deviceCallback, backgroundHandler);
                    } else {
                        String[] cameras = cameraManager.getCameraIdList();

                        // The loop variable shadows the field; the field is set only once a
                        // back-facing camera is found.
                        for (String cameraId : cameras) {
                            CameraCharacteristics cameraProperties = cameraManager.getCameraCharacteristics(cameraId);
                            if (cameraProperties.get(CameraCharacteristics.LENS_FACING) != CameraMetadata.LENS_FACING_BACK)
                                continue;

                            CameraScanner.this.cameraId = cameraId;
                            StreamConfigurationMap configs = cameraProperties.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                            Size size = chooseOutputSize(surface_holder, configs.getOutputSizes(SurfaceHolder.class));

                            // The reader holds at most three images. The image listener closes
                            // every image it acquires, which keeps the reader from holding more
                            // than that.
                            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 3);
                            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);

                            // Sets the surface buffer to the reader's size, so preview frames and
                            // analysed frames have the same dimensions.
                            getHolder().setFixedSize(size.getWidth(), size.getHeight());
                            return;
                        }
                        listener.onError();
                    }
                } catch (Exception exception) {
                    listener.onError();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder surface_holder) {
                // Clearing the camera id sends the next surfaceChanged down the selection path,
                // which builds a reader for the new surface.
                cameraId = null;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surface_holder) {
                surface_holder.removeCallback(this);
            }
        };
    }

    private CameraDevice.StateCallback createDeviceCallback() {
        return new CameraDevice.StateCallback() {
            // Disconnection and device errors only notify the listener; the null check keeps
            // callbacks that arrive after release silent.
            @Override
            public void onDisconnected(CameraDevice camera) {
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onOpened(CameraDevice camera) {
                // Keeps the device for onConfigured, closeSession and release. It then creates one
                // session with the preview surface and the reader's surface as outputs, because a
                // capture request can target only surfaces that the session was configured with.
                try {
                    cameraDevice = camera;

                    List<Surface> outputs = Arrays.asList(getHolder().getSurface(), imageReader.getSurface());
                    camera.createCaptureSession(outputs, sessionCallback, backgroundHandler);
                } catch (Exception exception) {
                    if (listener != null)
                        listener.onError();
                }
            }
        };
    }

    private ImageReader.OnImageAvailableListener createImageListener() {
        return new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // The one-item Single only starts the chain; its value is ignored, and the work
                // runs on the computation scheduler.
                Single<String> pipeline = Single.just(" ");

                // Decode off the main thread, deliver the result on the main thread
                subscriptions.add(pipeline.subscribeOn(Schedulers.computation()).map(
                        s -> {
                            // A frame that arrives while another is in progress is acquired and
                            // closed at once, so the reader's queue keeps draining.
                            if (scanning) {
                                Image image = reader.acquireLatestImage();
                                if (image != null) image.close();
                                return null;
                            }

                            scanning = true;

                            // Uses the same lock as the synchronized release, so release cannot
                            // clear the listener or set stopped while a frame is being decoded.
                            synchronized (CameraScanner.this) {
                                if (stopped) {
                                    scanning = false;
                                    return null;
                                }

                                Image image = reader.acquireLatestImage();
                                if (image == null || listener == null) {
                                    scanning = false;
                                    return null;
                                }

                                int width = image.getWidth();
                                int height = image.getHeight();
                                byte[] yuv = new byte[yuvBufferSize(width, height)];
                                String result = null;
                                try {
                                    readYuvPlanes(image, yuv);
                                    // decode receives the NV21-ordered bytes with the frame's
                                    // size; a null return means this frame gave no result.
                                    result = listener.decode(yuv, width, height);
                                } catch (Exception exception) {
                                    listener.onError();
                                }
                                // The image goes back to the reader whether or not decoding
                                // failed. When there is a result, scanning stays true so that
                                // further frames are skipped until the main thread has handled it.
                                image.close();
                                if (result == null) scanning = false;
                                return result;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        str -> {
                            // Runs on the main thread. stopped is set before onResult, so only the
                            // first result reaches the listener and later ones return here.
                            scanning = false;
                            if (listener == null || str == null || stopped)
                                return;

                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100 /* milliseconds */);

                            stopped = true;
                            listener.onResult(str);
                        },
                        th -> {
                            // A frame without a result ends here: RxJava refuses the null that map
                            // returns for it. A failed decode was reported above.
                        }
                ));
            }
        };
    }

    private CameraCaptureSession.StateCallback createSessionCallback() {
        return new CameraCaptureSession.StateCallback() {
            @Override
            public void onClosed(CameraCaptureSession session) {
                // After the session closes, the thread is quit safely, so already queued messages
                // still run, and then the reader is closed. Camera callbacks then need the new
                // thread that reopen creates.
                captureSession = null;
                backgroundThread.quitSafely();
                try {
                    // The camera calls onClosed on this thread, which can't wait for its own end.
                    if (Thread.currentThread() != backgroundThread)
                        backgroundThread.join();
                } catch (InterruptedException exception) {
                }
                if (imageReader != null)
                    imageReader.close();
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onConfigured(CameraCaptureSession session) {
                try {
                    captureSession = session;
                    SurfaceHolder holder = getHolder();
                    if (holder != null) {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(holder.getSurface());
                        builder.addTarget(imageReader.getSurface());

                        setAndLockCameraOrientation(builder);

                        CaptureRequest request = builder.build();
                        session.setRepeatingRequest(request, null, backgroundHandler);
                    } else {
                        if (listener != null)
                            listener.onError();
                    }
                } catch (Exception exception) {
                    if (listener != null)
                        listener.onError();
                }
            }
        };
    }

    /**
     * Locks the activity to the orientation it currently shows, allowing for a landscape-natural
     * device, and writes the sensor-to-display angle as the request's JPEG orientation. Example: a
     * portrait-natural phone at ROTATION_90 locks to LANDSCAPE with 90 degrees. Nothing is changed
     * until a camera has been chosen.
     */
    private void setAndLockCameraOrientation(CaptureRequest.Builder builder) {
        int display_rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int configured_orientation = getDeviceDefaultOrientation();
        boolean default_landscape = configured_orientation == Configuration.ORIENTATION_LANDSCAPE;

        int screen_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int degrees = 0;

        try {
            if (cameraId != null) {
                CameraCharacteristics cameraProperties = cameraManager.getCameraCharacteristics(cameraId);
                int orientation = cameraProperties.get(CameraCharacteristics.SENSOR_ORIENTATION);

                // Lock the activity to its current orientation and pick the matching rotation in degrees
                switch (display_rotation) {
                    case Surface.ROTATION_0:
                        screen_orientation = default_landscape
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        screen_orientation = default_landscape
                                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        screen_orientation = default_landscape
                                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        screen_orientation = default_landscape
                                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }

                activity.setRequestedOrientation(screen_orientation);
                // (orientation - degrees + 360) % 360 stays in the range 0 to 359. For example,
                // sensor 90 with a 270 rotation gives 180.
                builder.set(CaptureRequest.JPEG_ORIENTATION, (orientation - degrees + 360) % 360);
            }
        } catch (CameraAccessException exception) {
            listener.onError();
        }
    }

    @Override
    public synchronized void release() {
        this.listener = null;
        stopped = true;
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        this.getHolder().setFixedSize(0, 0);
        subscriptions.dispose();
        cameraManager = null;
    }

    @Override
    public void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    @Override
    public void reopen() {
        // Creates fresh callbacks and a new thread because onClosed quit the previous thread. The
        // new surface callback replaces the old one, which surfaceDestroyed may have removed.
        this.sessionCallback = createSessionCallback();
        this.getHolder().removeCallback(this.surfaceCallback);
        this.surfaceCallback = createSurfaceCallback();
        this.getHolder().addCallback(this.surfaceCallback);

        this.backgroundThread = new HandlerThread("Camera Background");
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }

    /**
     * Infers the device's natural orientation. It is landscape when the configuration reports
     * landscape at 0 or 180 degrees, or portrait at 90 or 270; otherwise it is portrait. Example:
     * a tablet held in its natural landscape has rotation 0 and a landscape configuration, which
     * gives LANDSCAPE.
     */
    protected int getDeviceDefaultOrientation() {
        Configuration config = getResources().getConfiguration();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }

        return Configuration.ORIENTATION_PORTRAIT;
    }
}
