/*
 * Shows a non-cancelable dialog with a progress bar and a message. The host feeds it through
 * setMaxProgress, setProgress and setMessage. Each setter keeps its value in a field and pushes it
 * to the view only when the view exists, and onViewCreated applies the stored values. Progress and
 * max are both multiplied by 100, which gives the animator 100 intermediate integer steps per
 * unit. One ObjectAnimator is reused across updates and dropped on dismiss, which also resets the
 * bar to zero.
 */
package app.activation.fragments;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsadex.myonespan.R;

/**
 * A dialog fragment that shows progress updates.
 */
public final class ProgressDialogFragment extends DialogFragment {
    private ObjectAnimator progressAnimator;
    private ProgressBar progressBar;
    private TextView progressText;
    private int currentProgress;
    private int maxProgress;
    private int messageResId;

    /**
     * The first call builds the animator from currentProgress. Later calls cancel any running
     * animation and restart from progressBar.getProgress(), which may be a mid-animation value.
     * The DecelerateInterpolator is set only at creation and is kept afterwards.
     */
    private final void animateProgress(int progress, long duration) {
        if (this.progressAnimator == null) {
            this.progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", this.currentProgress, progress);
            this.progressAnimator.setDuration(duration);
            this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        } else {
            this.progressAnimator.cancel();
            this.progressAnimator.setDuration(duration);
            // Continue from the bar's current position
            this.progressAnimator.setIntValues(this.progressBar.getProgress(), progress);
        }

        this.progressAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    /**
     * Example: setMaxProgress(10) then setProgress(3, true, false) animates the bar to 300 of 1000
     * over 500 ms. instant also goes through the animator but with a duration of 0, which cancels
     * any running animation. With neither flag, the bar is set directly and the animator is not
     * touched.
     */
    public final void setProgress(int progress, boolean animation, boolean instant) {
        int scaledProgress = progress * 100;
        if (this.progressBar != null) {
            if (animation) {
                this.animateProgress(scaledProgress, 500L);
            } else if (instant) {
                this.animateProgress(scaledProgress, 0L);
            } else {
                this.progressBar.setProgress(scaledProgress);
            }
        }

        // The value is stored even without a view so onViewCreated can apply it, and it becomes
        // the start value if the animator is created later.
        this.currentProgress = scaledProgress;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.progressText = view.findViewById(R.id.progress_text);
        Drawable drawable = this.progressBar.getProgressDrawable();
        // Multiplies the accent colour onto the bar's drawable to tint it.
        drawable.setColorFilter(ContextCompat.getColor(this.getActivity(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        // Values set before the view was created are applied here, which is why the setters check
        // progressBar for null. The max goes first, so the progress is not clamped to the bar's
        // default max.
        this.progressBar.setMax(this.maxProgress);
        this.progressBar.setProgress(this.currentProgress);
        this.progressText.setText(this.messageResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because it is not cancelable, back presses and outside taps don't close the dialog; only
        // a dismiss call does.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme);
        this.setCancelable(false);
    }

    public final void setMaxProgress(int maxProgress) {
        // Scaled like setProgress so both share units, for example 5 becomes 500.
        this.maxProgress = maxProgress * 100;
        if (this.progressBar != null) {
            this.progressBar.setMax(this.maxProgress);
        }

    }

    public final void setMessage(int messageResId) {
        this.messageResId = messageResId;
        if (this.progressText != null) {
            this.progressText.setText(this.messageResId);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the app theme with no title and a fully transparent window background,
        // so only the fragment layout's own drawing shows.
        Dialog dialog = new Dialog(this.getActivity(), R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }

        // Resets the bar so the next showing starts from zero. This line relies on onViewCreated
        // having set progressBar before any dismiss.
        this.progressBar.setProgress(0);
    }
}
