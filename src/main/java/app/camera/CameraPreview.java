/*
 * Scans with the legacy camera API: the constructor opens a back-facing camera and, once the
 * surface exists, sets an NV21 preview size, focus mode and orientation, queues one buffer and
 * starts the preview. Each filled buffer goes to a new thread that, while not paused, asks the
 * QrScanCallback to decode it; a hit vibrates, sets paused and reports onResult, a miss requeues
 * the buffer. The paused flag and the single buffer are shared by these threads, release and
 * resume, and resume must follow a hit for scanning to go on.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Vibrator;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceCameraView {
	private Camera camera;
	//flag for scanning status
	private boolean paused = false;
	/**
	 * The camera delivers a frame only while this buffer is queued, so frames are decoded one at a
	 * time: decodeFrame requeues it after a miss and resume after a hit.
	 */
	private byte[] previewBuffer;
	private int cameraId;
	private boolean autoFocusSupported = false;

	private QrScanCallback listener;

	public CameraPreview(Activity activity, final QrScanCallback cb) {
		super(activity.getApplicationContext());
		this.activity = activity;

		listener = cb;

		// When the camera can't be opened, onError has already been sent and no surface callback
		// is installed, so onStart never follows.
		if (!openCamera(listener)) {
			return;
		}

		setupPreviewCallback();
		getHolder().addCallback(surfaceCallback);
		// deprecated setting
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// get frame's dimensions
				Camera.Size size = chooseBestPreviewSize(holder, camera);
				int width = size.width;
				int height = size.height;
				// set camera parameters
				Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(width, height);
				parameters.setPreviewFormat(ImageFormat.NV21);
				String focusMode = chooseFocusMode(camera);
				parameters.setFocusMode(focusMode);
				camera.setParameters(parameters);
				setCameraDisplayOrientation();
				camera.setPreviewDisplay(holder);
				// start preview and setup preview callback
				previewBuffer = new byte[(int) (width * height * 1.5f)];
				camera.addCallbackBuffer(previewBuffer);
				camera.startPreview();
				continuousAutoFocus();
				// onStart is sent only once the preview is running; any failure during setup is
				// reported through onError instead.
				listener.onStart();
			} catch (Exception ex) {
				listener.onError();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	private Size chooseBestPreviewSize(SurfaceHolder holder, Camera camera) {

		// get frame's dimensions
		Rect dim = holder.getSurfaceFrame();
		int destWidth = dim.width();
		int destHeight = dim.height();
		// The surface's height over width is matched against each size's width over height, so a
		// portrait surface pairs with a landscape camera size.
		float desiredRatio = ((float) destHeight / (float) (destWidth));
		Parameters parameters = camera.getParameters();

		List<Camera.Size> availablePreviewSizes = parameters
				.getSupportedPreviewSizes();
		Collections.sort(availablePreviewSizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				// Ascending by pixel count; since the tests below use <=, a later, larger size
				// wins a tie.
				return lhs.height * lhs.width - rhs.height * rhs.width;
			}
		});

		Size returnedSize = null;
		Size closestSize = null;
		float closestRatioGap = 999.0f;
		float returnedAdaptabilityRatio = 999.0f;
		int availableSizeWidth = 0;
		float adaptabilityToDesiredRatio;
		int size = availablePreviewSizes.size();

		for (int i = 0; i < size; i++) {
			availableSizeWidth = availablePreviewSizes.get(i).width;
			int availableSizeHeight = availablePreviewSizes.get(i).height;
			int availableSizePixels = availableSizeWidth * availableSizeHeight;

			adaptabilityToDesiredRatio = Math.abs((float) availableSizeWidth
					/ availableSizeHeight - desiredRatio);

			// keep the size whose aspect ratio is closest to the surface's
			if (availableSizePixels >= 320 * 240
					&& availablePreviewSizes.get(i).width <= 800
					&& adaptabilityToDesiredRatio <= closestRatioGap) {
				closestSize = availablePreviewSizes.get(i);
				closestRatioGap = adaptabilityToDesiredRatio;
			}

			// same, restricted to widths between 600 and 800
			if (availableSizePixels >= 320 * 240
					&& availablePreviewSizes.get(i).width <= 800
					&& availablePreviewSizes.get(i).width >= 600
					&& adaptabilityToDesiredRatio <= returnedAdaptabilityRatio) {
				returnedSize = availablePreviewSizes.get(i);
				returnedAdaptabilityRatio = adaptabilityToDesiredRatio;
			}

		}

		// A size 600 to 800 wide is kept unless its ratio gap is more than 0.3 worse than the
		// closest: for a 1920 x 1080 surface, 480 x 270 has gap 0 and 640 x 480 gap 0.44, so 480 x
		// 270 is returned. The result is null when no size has 76800 pixels with width at most
		// 800.
		if (returnedSize == null
				|| Math.abs(closestRatioGap
						- returnedAdaptabilityRatio) > 0.3) {
			returnedSize = closestSize;
		}

		return returnedSize;
	}

	public void setCameraDisplayOrientation() {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;

		// From API 23 the sensor angle minus the display rotation gives the preview rotation: a
		// sensor at 90 on a display turned 90 gives 0.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}

			int result = (info.orientation - degrees + 360) % 360;
			camera.setDisplayOrientation(result);
		} else {

			// Before API 23 the natural orientation is inferred: rotation 0 or 180 while
			// landscape, or 90 or 270 while portrait, marks a landscape-natural device, and the
			// activity is locked to the orientation listed for that case together with its preview
			// rotation.
			boolean isAutoDetectedPortrait = (((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (activity
					.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE));
			boolean isAutoDetectedLandscape = (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (activity
					.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT));
			boolean isManuallySetPortrait = isAutoDetectedPortrait
					|| isAutoDetectedLandscape;

			int screenOrientation = 0;
			int screenCameraOrientation = 0;
			int screenOrientationLandscape = 0;
			int screenCameraOrientationLandscape = 0;

			switch (rotation) {
			case Surface.ROTATION_0: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				screenCameraOrientation = 0;
				screenOrientationLandscape = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				screenCameraOrientationLandscape = 90;
			}
				break;
			case Surface.ROTATION_90: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				screenCameraOrientation = 270;
				screenOrientationLandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				screenCameraOrientationLandscape = 0;
			}
				break;
			case Surface.ROTATION_180: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				screenCameraOrientation = 180;
				screenOrientationLandscape = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				screenCameraOrientationLandscape = 270;
			}
				break;
			case Surface.ROTATION_270: {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				screenCameraOrientation = 90;
				screenOrientationLandscape = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				screenCameraOrientationLandscape = 180;
			}
				break;
			default:
				return;
			}

			if (isManuallySetPortrait) {
				activity.setRequestedOrientation(screenOrientation);
				camera.setDisplayOrientation(screenCameraOrientation);
			} else {
				activity.setRequestedOrientation(screenOrientationLandscape);
				camera.setDisplayOrientation(screenCameraOrientationLandscape);
			}
		}

	}

	private boolean openCamera(QrScanCallback listener) {
		try {
			int numCameras = Camera.getNumberOfCameras();

			// Takes the first back-facing camera; with none, cameraId keeps its value, initially
			// 0, and that camera is opened.
			for (int i = 0; i < numCameras; i++) {
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}

			camera = Camera.open(cameraId);
			return true;
		} catch (Exception ex) {
			if (listener != null) {
				listener.onError();
			}
		}
		return false;
	}

	/**
	 * Macro is preferred, then auto, then fixed, else the first mode listed; only macro and auto
	 * enable the refocus loop in continuousAutoFocus.
	 */
	private String chooseFocusMode(Camera camera) {
		List<String> focusModes = camera.getParameters()
				.getSupportedFocusModes();
		if (focusModes.contains(Parameters.FOCUS_MODE_MACRO)) {
			autoFocusSupported = true;
			return Parameters.FOCUS_MODE_MACRO;
		}
		if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
			autoFocusSupported = true;
			return Parameters.FOCUS_MODE_AUTO;
		}
		if (focusModes.contains(Parameters.FOCUS_MODE_FIXED)) {
			autoFocusSupported = false;
			return Parameters.FOCUS_MODE_FIXED;
		}
		autoFocusSupported = false;
		return focusModes.get(0);
	}

	private boolean decodeFrame(byte[] data, Camera camera) {
		String barcode = null;
		// Shares the lock of release, so the camera is not released while a decode is in this
		// block.
		synchronized (this) {
			if (!paused) {
				Parameters parameters = camera.getParameters();
				Size size = parameters.getPreviewSize();
				
				if (listener != null) {
					barcode = listener.decode(data, size.width, size.height);
				}
			}
		}
		// On a hit the buffer stays unqueued and paused is set, so no frames arrive until resume;
		// onResult runs on this decode thread.
		if (listener != null && barcode != null && !paused) {
			Vibrator v = (Vibrator) getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			v.vibrate(100);
			paused = true;
			listener.onResult(barcode);
			return true;
		} else {
			camera.addCallbackBuffer(previewBuffer);
			return false;
		}
	}

	private void setupPreviewCallback() {
		camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				// Each frame is decoded on a new thread so the camera callback returns at once;
				// exceptions there are dropped.
				if (!paused) {
					// decode off the preview thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								decodeFrame(data, camera);
							} catch (Exception ex) {
							}
						}
					}).start();
				}

			}
		});
	}

	private void continuousAutoFocus() {
		// Starts another autofocus 500 ms after each one completes, through the view's message
		// queue, until autofocus is unsupported or a call throws.
		if (autoFocusSupported) {
			camera.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (camera != null) {
								try {
									continuousAutoFocus();
								} catch (Exception ex) {
								}
							}
						}
					}, 500);
				}
			});
		}
	}

	@Override
	public synchronized void release() {
		if (camera != null) {
			// paused is set first so frame threads already started skip decoding; callbacks are
			// stopped before the camera is released, and a second call finds camera null and does
			// nothing.
			paused = true;
			camera.cancelAutoFocus();
			camera.stopPreview();
			camera.setPreviewCallback(null);
			getHolder().removeCallback(surfaceCallback);
			camera.release();
			camera = null;
			previewBuffer = null;
		}
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		// Requeues the buffer that a successful decode kept back, restarting frame delivery.
		paused = false;
		camera.addCallbackBuffer(previewBuffer);
	}
}
