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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsadex.myonespan.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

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
    private HashMap viewCache;

    /**
     * The animator is created once and then reused: later calls cancel any running animation and
     * restart from the bar's current value, so repeated updates do not jump back to an older start
     * point.
     */
    private final void animateProgress(int progress, long duration) {
        ObjectAnimator animator;
        if (this.progressAnimator == null) {
            this.progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{this.currentProgress, progress});
            animator = this.progressAnimator;
            if (animator == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            animator.setDuration(duration);
            animator = this.progressAnimator;
            if (animator == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            animator.setInterpolator(new DecelerateInterpolator());
        } else {
            animator = this.progressAnimator;
            if (animator == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            animator.cancel();
            animator = this.progressAnimator;
            if (animator == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            animator.setDuration(duration);
            animator = this.progressAnimator;
            if (animator == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            int[] values = new int[2];
            ProgressBar bar = this.progressBar;
            if (bar == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Continue from the bar's current position
            values[0] = bar.getProgress();
            values[1] = progress;
            animator.setIntValues(values);
        }

        animator = this.progressAnimator;
        if (animator == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            animator.start();
        }
    }

    /**
     * Default-argument helper: bit 2 forces animation on and bit 4 forces instant off, whatever
     * values were passed.
     */
    public static void setProgress(ProgressDialogFragment fragment, int progress, boolean animation, boolean instant, int flags, Object object) {
        fragment.setProgress(progress, (flags & 2) != 0?true:animation, (flags & 4) != 0?false:instant);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);
        return view;
    }

    public final void setProgress(int progress, boolean animation, boolean instant) {
        // Progress and max are both kept in hundredths so animations move in smooth steps;
        // progress 3 of max 10 becomes 300 of 1000.
        int scaledProgress = progress * 100;
        if (this.progressBar != null) {
            if (animation) {
                this.animateProgress(scaledProgress, 500L);
            } else if (instant) {
                this.animateProgress(scaledProgress, 0L);
            } else {
                ProgressBar bar = this.progressBar;
                if (bar == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                bar.setProgress(scaledProgress);
            }
        }

        // The value is stored even before the view exists, so onViewCreated can apply it later.
        this.currentProgress = scaledProgress;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        this.progressText = (TextView)view.findViewById(R.id.progress_text);
        ProgressBar bar = this.progressBar;
        if (bar == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            Drawable drawable = bar.getProgressDrawable();
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                drawable.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                bar = this.progressBar;
                if (bar == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    // Values set before the view was created are applied here, which is why the
                    // setters check progressBar for null. The max goes first, so the progress is
                    // not clamped to the bar's default max.
                    bar.setMax(this.maxProgress);
                    bar = this.progressBar;
                    if (bar == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    } else {
                        bar.setProgress(this.currentProgress);
                        TextView text = this.progressText;
                        if (text == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else {
                            text.setText(this.messageResId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, android.R.style.Theme);
        // The dialog cannot be dismissed by the user; the caller must dismiss it.
        this.setCancelable(false);
    }

    public final void setMaxProgress(int maxProgress) {
        // Scaled by 100 to match setProgress; a max of 5 becomes 500.
        this.maxProgress = maxProgress * 100;
        if (this.progressBar != null) {
            ProgressBar bar = this.progressBar;
            if (bar == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            bar.setMax(this.maxProgress);
        }

    }

    public final void setMessage(int messageResId) {
        this.messageResId = messageResId;
        if (this.progressText != null) {
            TextView text = this.progressText;
            if (text == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            text.setText(this.messageResId);
        }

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            Dialog dialog = new Dialog(activity, R.style.AppTheme);
            // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog shows no title bar.
            dialog.requestWindowFeature(1);
            Window window = dialog.getWindow();
            if (window == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                // A fully transparent background lets only the layout's own content show.
                window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                return dialog;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.progressAnimator != null) {
            ObjectAnimator animator = this.progressAnimator;
            if (animator == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            animator.cancel();
            // Dropping the animator means the next animateProgress builds a fresh one bound to the
            // current bar.
            this.progressAnimator = null;
        }

        ProgressBar bar = this.progressBar;
        if (bar == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            bar.setProgress(0);
        }
    }

    public static final class ProgressDialogCompanion {
        private ProgressDialogCompanion() {
        }
    }
}
