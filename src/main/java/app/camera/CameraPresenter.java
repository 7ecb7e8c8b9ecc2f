/*
 * Runs a scanning session inside a fragment's FrameLayout: startCamera, after a short posted
 * delay, adds a CameraScanner when Camera2 qualifies or else a CameraPreview, draws a row of seven
 * dots with a bouncing animation and arms a timeout timer. As the preview's QrScanCallback it
 * decodes frames, trying the QR decoder first and then a second decoder on a BGR conversion, and
 * relays start, result and error to the CameraPresenterCallbacks listener on the UI thread. The
 * running flag ties startCamera, pauseCamera and resumeCamera together, and stopCamera cancels
 * both timers, releases the preview, clears the views and drops the listener.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.activation.fragments.CameraFragment;

import com.cyvevex.obneza.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIWrapper;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class CameraPresenter implements QrScanCallback {

  private final CameraFragment host;

  private FrameLayout container;
  private SurfaceCameraView preview;
  /**
   * Milliseconds from each start or resume until onTimeout fires; pausing cancels it, and resuming
   * arms a fresh full period rather than the remainder.
   */
  private int timeoutMs = 20000;
  private int startDelayMs = 15;
  private int animationPeriodMs = 70;
  private Timer animationTimer;
  private Timer timeoutTimer;
  private boolean running = false;
  /**
   * Filled by createDots; the animation indexes into this array, so createDots must run before
   * startDotAnimation.
   */
  private ImageView[] dots;
  private Drawable dotOn;
  private Drawable dotOff;
  private CameraPresenterCallbacks listener;

  public CameraPresenter(CameraFragment host, FrameLayout container) {
    this.host = host;
    this.container = container;
  }

  private int dpToPx(int dp) {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, host.getResources().getDisplayMetrics());
  }

  // integer approximation of YUV420 semi-planar (NV21: V before U) to 24-bit BGR
  private void convertYuvToRgb(byte[] input, byte[] output, int width, int height) {
    // The output needs 3 * width * height bytes, and the input needs the luma plane plus half as
    // many bytes again for the chroma rows.
    int frameSize = width * height;
    int u = 0;
    int v = 0;

    for (int j = 0; j < height; j++) {
      int yp = j * width;
      // Each chroma row serves two luma rows and each chroma pair serves two neighbouring pixels,
      // so chroma is read only on even columns and reused on the odd one.
      int uvRow = j >> 1;
      for (int i = 0; i < width; i++, yp++) {
        int y = input[yp];
        if (y < 0) y += 256;
        if ((i & 0x1) != 1) {
          int uvp = uvRow * width + frameSize + (i >> 1) * 2;
          v = input[uvp++];
          // A negative signed byte b stands for b + 256, so adding 128 equals subtracting 128 from
          // the unsigned value; chroma ends up centred on zero, from -128 to 127.
          if (v < 0) v += 128;
          else v -= 128;
          u = input[uvp];
          if (u < 0) u += 128;
          else u -= 128;
        }
        // Shift sums stand in for multiplications. For r: 1 + 1/4 + 1/8 + 1/32 = 1.40625 times v.
        // For g: 1/4 + 1/16 + 1/32 = 0.34375 times u and 1/2 + 1/8 + 1/16 + 1/32 = 0.71875 times v,
        // both taken off. For b: 1 + 1/2 + 1/4 + 1/64 = 1.765625 times u.
        int r = y + v + (v >> 2) + (v >> 3) + (v >> 5);
        int g = y - (u >> 2) - (u >> 4) - (u >> 5) - (v >> 1) - (v >> 3) - (v >> 4) - (v >> 5);
        int b = y + u + (u >> 1) + (u >> 2) + (u >> 6);
        // Clamps to a byte: y = 100 and v = 40 give r = 100 + 40 + 10 + 5 + 1 = 156, already in
        // range, while y = 250 with v = 40 gives 306, clamped to 255.
        r = r < 0 ? 0 : ((r > 255) ? 255 : r);
        g = g < 0 ? 0 : ((g > 255) ? 255 : g);
        b = b < 0 ? 0 : ((b > 255) ? 255 : b);
        output[3 * yp] = (byte) b;
        output[3 * yp + 1] = (byte) g;
        output[3 * yp + 2] = (byte) r;
      }
    }
  }

  /**
   * An unknown resource name yields id 0, and null is returned.
   */
  private Drawable loadDrawable(String name) {
    String packageName = host.getActivity().getPackageName();
    int id = host.getResources().getIdentifier(name, "drawable", packageName);
    if(id == 0) {
      return null;
    }
    return host.getResources().getDrawable(id);
  }

  private void stopAnimation() {
    if(animationTimer != null) {
      animationTimer.cancel();
      animationTimer = null;
    }
  }

  private void cancelTimeout() {
    if(timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }
  }

  private void createDots() {
    dotOn = loadDrawable("cameradot1");
    dotOff = loadDrawable("cameradot2");
    dots = new ImageView[7];
    int paddingH = 10;
    int paddingV = 10;
    int iconSize = 20;
    // At a container width of 1080 px and density 3 the bar is 1080 - 60 - 60 = 960 px, so the
    // interval is 960 / 6 = 160 px and dot i sits at 30 + 160 i.
    int barWidth = container.getWidth() - dpToPx(paddingH * 2) - dpToPx(iconSize);
    int interval = barWidth / (dots.length - 1);
    for(int i = 0; i < dots.length; ++i) {
      dots[i] = new ImageView(host.getActivity());
      dots[i].setImageDrawable(dotOn);
      dots[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      container.addView(dots[i], dpToPx(iconSize), dpToPx(iconSize));
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dots[i].getLayoutParams();
      params.leftMargin = dpToPx(paddingH) + (i * interval);
      params.topMargin = dpToPx(paddingV);
      params.gravity = Gravity.TOP;
      dots[i].setLayoutParams(params);
    }
  }

  private void addPreview() {
    // A new view is built when none exists or the current one is still attached, so one view is
    // not added twice; a parentless one, such as the scanner built in resumeCamera, is reused.
    if (preview == null || preview.getParent() != null) {
      preview = isCamera2Available() ? new CameraScanner(host.getActivity(), this) : new CameraPreview(host.getActivity(), this);
    }
    container.addView(preview);
  }

  @SuppressLint("NewApi") private boolean isCamera2Available() {
    // Camera2 is chosen only on API 23 or later and only when a back-facing camera reports the
    // full hardware level; otherwise, or when the camera list can't be read, the legacy view is
    // used.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    CameraManager cm = (CameraManager)host.getActivity().getSystemService(Context.CAMERA_SERVICE);
    try {
      for (String id : cm.getCameraIdList()) {
        CameraCharacteristics characteristics = cm.getCameraCharacteristics(id);
        if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK &&
            characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
          return true;
        }
      }
    } catch (CameraAccessException e) {
      return false;
    }
    return false;
  }

  private void startDotAnimation() {
    final int interval = animationPeriodMs;
    stopAnimation();
    animationTimer = new Timer();
    animationTimer.schedule(new TimerTask() {
      private int dot1 = 0;
      private int direction = 1;

      @Override public void run() {
        // Timer threads can outlive the fragment; without an activity there is no UI thread to
        // post to, so the tick is skipped.
        if (host.getActivity() == null) {
          return;
        }
        host.getActivity().runOnUiThread(() -> {
          // One dot is dimmed at a time and bounces: from dot1 0 with direction 1 it dims 1 up to
          // 6, where direction flips, then 5 down to 0, relighting the previous dot each step.
          int dot2 = dot1 + direction;
          if (dot2 == 0 || dot2 == dots.length - 1) {
            direction *= -1;
          }
          ImageView startDot = dots[dot1];
          ImageView endDot = dots[dot2];
          startDot.setImageDrawable(dotOn);
          endDot.setImageDrawable(dotOff);
          dot1 = dot2;
        });
      }
    }, interval, interval);
  }

  private void startTimeout() {
    cancelTimeout();
    timeoutTimer = new Timer();
    timeoutTimer.schedule(new TimerTask() {
      @Override public void run() {
        if (host.getActivity() == null) {
          return;
        }
        host.getActivity().runOnUiThread(() -> {
          // Read when the post runs, so a stopCamera in between drops the timeout.
          if(listener != null) {
            listener.onTimeout();
          }
        });
      }
    }, timeoutMs);
  }

  @Override public String decode(byte[] data, int width, int height) {
    QRCodeScannerSDKJNIWrapper.loadLibrary();
    // The QR decoder gets its own copy of the frame; only when it finds nothing is the frame
    // converted to BGR for the second decoder, whose result, possibly null, is returned.
    String qr = QRCodeScannerSDKJNIWrapper.DecodeQRImage(data.clone(), width, height);
    if(qr == null) {
      byte[] rgbImageBuffer = new byte[3 * width * height];
      convertYuvToRgb(data, rgbImageBuffer, width, height);
      qr = QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(rgbImageBuffer, width, height);
    }
    return qr;
  }

  @Override public void onStart() {
    // Called from the preview's threads; the listener is read only when the post runs, so
    // callbacks arriving after stopCamera are dropped.
    host.getActivity().runOnUiThread(() -> {
      if(listener != null) {
        listener.onCameraStarted();
      }
    });
  }

  @Override public void onResult(String scanResult) {
    host.getActivity().runOnUiThread(() -> {
      if(listener != null) {
        listener.onResult(scanResult);
      }
    });
  }

  @Override public void onError() {
    host.getActivity().runOnUiThread(() -> {
      if(listener != null) {
        listener.onError();
      }
    });
  }

  public void pauseCamera() {
    // The timeout is cancelled so a paused scan can't time out.
    if(running && preview != null) {
      cancelTimeout();
      preview.pause();
    }
  }

  public void resumeCamera() {
    if(preview instanceof CameraScanner) {
      // A CameraScanner is released with its preview and dots, then rebuilt and restarted through
      // startCamera, because running is reset first.
      running = false;
      preview.release();
      container.removeAllViews();
      preview = new CameraScanner(host.getActivity(), this);
      startCamera(listener);
    } else if(running && preview != null) {
      startTimeout();
      preview.resume();
    }
  }

  /**
   * When already running, this only resumes and restarts the timeout. Otherwise the start is
   * posted to the main thread after startDelayMs, and a stopCamera() before then cancels it by
   * clearing running.
   */
  public void startCamera(CameraPresenterCallbacks cb) {
    // Stored before the running check, so a second call while running replaces the callbacks.
    listener = cb;
    if(running) {
      preview.resume();
      startTimeout();
      return;
    }
    running = true;
    // Preview, dots, timeout and animation are built, in that order, only inside this post to the
    // main looper.
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      if(!running) {
        return;
      }
      addPreview();
      createDots();
      startTimeout();
      startDotAnimation();
    }, startDelayMs);
  }

  public void stopCamera() {
    // Clearing running also cancels a start still pending from startCamera.
    running = false;
    listener = null;
    cancelTimeout();
    stopAnimation();
    if(preview != null) {
      preview.release();
      preview = null;
    }
    container.removeAllViews();
  }

  public interface CameraPresenterCallbacks {
    void onCameraStarted();
    void onResult(String scanResult);
    void onTimeout();
    void onError();
  }
}
