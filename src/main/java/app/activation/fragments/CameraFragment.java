package app.activation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.camera.CameraPresenter;
import app.camera.CameraResultListener;

import com.dorsadex.myonespan.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fragment that hosts the camera preview and forwards scan results to its host.
 */
public final class CameraFragment extends Fragment
        implements CameraPresenter.CameraPresenterCallbacks {
    private CameraResultListener listener;
    private CameraPresenter presenter;
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        // The presenter is created in onCreateView, so it exists here; stopping the camera before
        // the superclass tears down the view keeps the preview layout available while it shuts
        // down.
        CameraPresenter cameraPresenter = this.presenter;
        if (cameraPresenter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            cameraPresenter.stopCamera();
            super.onDestroyView();
            this.clearViewCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        View layoutView = view.findViewById(R.id.camera_layout);
        FrameLayout cameraLayout = (FrameLayout) layoutView;
        this.presenter = new CameraPresenter(this, cameraLayout);
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int animationId) {
        Animation anim = super.onCreateAnimation(transit, enter, animationId);
        // When the fragment is being removed, the camera is not started at all, whether or not an
        // animation exists.
        if (!this.isRemoving()) {
            // With no custom animation to wait for, the camera starts at once; otherwise it starts
            // only in onAnimationEnd so the preview does not compete with the enter transition.
            if (anim != null || animationId == 0) {
                CameraPresenter cameraPresenter = this.presenter;
                if (cameraPresenter == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                cameraPresenter.startCamera(this);
            } else {
                // loadAnimation is only reached with a nonzero animationId, so a resource must
                // exist for that id.
                anim = AnimationUtils.loadAnimation(this.getActivity(), animationId);
                if (anim == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // Start the camera only once the enter animation has finished
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CameraPresenter cameraPresenter = CameraFragment.this.presenter;
                        if (cameraPresenter == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else {
                            cameraPresenter.startCamera(CameraFragment.this);
                        }
                    }
                });
            }
        }

        return anim;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement CameraResultListener; any other host fails fast on
        // attach rather than later when a scan result arrives.
        if (context instanceof CameraResultListener) {
            this.listener = (CameraResultListener) context;
        } else {
            StringBuilder builder = new StringBuilder();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            String message = builder.append(context.toString()).append(" must implement CameraResultListener").toString();
            throw new RuntimeException(message);
        }
    }

    @Override
    public void onCameraStarted() {
    }

    @Override
    public void onResult(String result) {
        // The listener is cleared in onDestroy, so a scan result delivered after destruction
        // throws here.
        CameraResultListener resultListener = this.listener;
        if (resultListener == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            // The result is forwarded before the camera stops, so only the first result reaches
            // the host per start.
            resultListener.onCameraResult(result);
            CameraPresenter cameraPresenter = this.presenter;
            if (cameraPresenter == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                cameraPresenter.stopCamera();
            }
        }
    }

    @Override
    public void onTimeout() {
        CameraResultListener resultListener = this.listener;
        if (resultListener == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            // A timeout is reported to the host as an error message and the camera is stopped the
            // same way as after a result.
            String message = this.getString(R.string.error_scan_timeout);
            resultListener.onCameraError(message);
            CameraPresenter cameraPresenter = this.presenter;
            if (cameraPresenter == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                cameraPresenter.stopCamera();
            }
        }
    }

    @Override
    public void onError() {
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            HashMap cache = this.viewCache;
            if (cache == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            cache.clear();
        }

    }

    /**
     * These three methods require onCreateView to have run; before that the presenter is null and
     * they throw.
     */
    public final void pausePresenter() {
        CameraPresenter cameraPresenter = this.presenter;
        if (cameraPresenter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            cameraPresenter.pauseCamera();
        }
    }

    public final void resumePresenter() {
        CameraPresenter cameraPresenter = this.presenter;
        if (cameraPresenter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            cameraPresenter.resumeCamera();
        }
    }

    public final void stopPresenter() {
        CameraPresenter cameraPresenter = this.presenter;
        if (cameraPresenter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            cameraPresenter.stopCamera();
        }
    }
}
