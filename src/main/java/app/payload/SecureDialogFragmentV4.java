package app.payload;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Support-library version of the dialog fragment.
 */
public class SecureDialogFragmentV4 extends DialogFragment implements DialogController {

    @Override
    public void showOn(Activity activity, String tag) {
        // The cast fails unless a FragmentActivity is passed.
        FragmentActivity ac = (FragmentActivity) activity;
        FragmentManager fm = ac.getSupportFragmentManager();
        show(fm, tag);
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

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Activity c = getActivity();
        Dialog dialog = controller.createDialog(c);

        return dialog;
    }

    /**
     * Pausing cancels and resuming retries, as in the framework version.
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
