/*
 * Hosts a camera preview and passes what the CameraPresenter reports to the host activity, which
 * must implement CameraResultListener. onAttach takes the listener, and onCreateView builds the
 * presenter around the camera_layout frame. onCreateAnimation then starts the camera either at
 * once or after the enter animation. A result or a timeout goes to the host and then stops the
 * camera, and onDestroyView stops it too. The public pause, resume and stop methods only work once
 * onCreateView has assigned the presenter.
 */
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

/**
 * Fragment that hosts the camera preview and forwards scan results to its host.
 */
public final class CameraFragment extends Fragment
        implements CameraPresenter.CameraPresenterCallbacks {
    private CameraResultListener listener;
    private CameraPresenter presenter;

    @Override
    public void onDestroyView() {
        // Stops the camera before super tears down the view that holds cameraLayout.
        this.presenter.stopCamera();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        FrameLayout cameraLayout = view.findViewById(R.id.camera_layout);
        this.presenter = new CameraPresenter(this, cameraLayout);
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int animationId) {
        Animation anim = super.onCreateAnimation(transit, enter, animationId);
        // No start happens while the fragment is being removed, so an exit transition never starts
        // the camera.
        if (!this.isRemoving()) {
            // If the superclass already supplies an animation, or no animation resource is given
            // (id 0), there is nothing to hook, so the camera starts at once.
            if (anim != null || animationId == 0) {
                this.presenter.startCamera(this);
            } else {
                anim = AnimationUtils.loadAnimation(this.getActivity(), animationId);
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
                        CameraFragment.this.presenter.startCamera(CameraFragment.this);
                    }
                });
            }
        }

        // Returns the superclass animation, null, or the loaded animation with its listener, so
        // the framework plays the same object whose end starts the camera.
        return anim;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CameraResultListener) {
            this.listener = (CameraResultListener) context;
        } else {
            // Hosts that don't implement CameraResultListener fail at attach time rather than at
            // the first result.
            throw new RuntimeException(context.toString() + " must implement CameraResultListener");
        }
    }

    @Override
    public void onCameraStarted() {
    }

    @Override
    public void onResult(String result) {
        // The listener is cleared in onDestroy, so a scan result delivered after destruction
        // throws here.
        // The result is forwarded before the camera stops, so only the first result reaches the
        // host per start.
        this.listener.onCameraResult(result);
        this.presenter.stopCamera();
    }

    @Override
    public void onTimeout() {
        // A timeout reaches the host as an error message read from string resources, and then the
        // camera stops just as it does after a result.
        this.listener.onCameraError(this.getString(R.string.error_scan_timeout));
        this.presenter.stopCamera();
    }

    @Override
    public void onError() {
    }

    /**
     * The presenter is null until onCreateView has run, so this and the two methods below must
     * only be called after that.
     */
    public final void pausePresenter() {
        this.presenter.pauseCamera();
    }

    public final void resumePresenter() {
        this.presenter.resumeCamera();
    }

    public final void stopPresenter() {
        this.presenter.stopCamera();
    }
}
