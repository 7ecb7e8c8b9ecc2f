package app.payload;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Framework DialogFragment that forwards everything to a shared controller implementation.
 */
public class SecureDialogFragment extends DialogFragment implements DialogController {

    @Override
    public void showOn(Activity context, String tag) {
        FragmentManager manager = context.getFragmentManager();
        show(manager, tag);
    }

    @Override
    public void configure(StatusListener listener, boolean cancelable, String message, int colorArgb, Integer drawable, int fontColor) {
        controller.configure(listener, cancelable, message, colorArgb, drawable, fontColor);
    }

    @Override
    public void setDialogCancelable(boolean cancelable) {
        this.controller.setDialogCancelable(cancelable);
    }

    @Override
    public void showMessage(String message) {
        this.controller.showMessage(message);
    }

    @Override
    public void showError(String error) {
        this.controller.showError(error);
    }

    /**
     * The dialog comes from the controller and is bound to the current activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity c = getActivity();
        Dialog dialog = controller.createDialog(c);

        return dialog;
    }

    /**
     * Pausing cancels the controller's pending work and resuming retries it, so work only runs
     * while the fragment is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.controller.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.controller.retry();
    }

    @Override
    public void close() {
        controller.close();
    }

    DialogController.DialogControllerImpl controller = new DialogController.DialogControllerImpl();
}
