package app.camera;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

/**
 * Base of the camera previews (CameraPreview on the legacy Camera API, CameraScanner on camera2).
 * CameraPresenter drives a preview only through these members; a preview that has no session to
 * pause, close or reopen leaves those steps empty.
 */
public abstract class SurfaceCameraView extends SurfaceView {
    /**
     * The hosting activity, used for the display rotation and the orientation lock.
     */
    protected Activity activity;

    public SurfaceCameraView(Context context) {
        super(context);
    }

    public abstract void release();

    public void pause() {
    }

    public void resume() {
    }

    public void closeSession() {
    }

    public void reopen() {
    }
}
