package app.payload;

import android.app.Activity;
import android.app.Dialog;

/**
 * Controls the PIN dialog; configure stores its settings and createDialog uses them.
 */
interface DialogController {

    void close();

    void showOn(Activity activity, String param);

    void configure(StatusListener callback, boolean param, String param1, int flags, Integer icon, int param3);

    void showMessage(String message);

    void showError(String message);

    void setDialogCancelable(boolean param);

    void dismiss();


    /**
     * Every dialog call except configure and setCancelable needs createDialog first, or dialog is
     * null.
     */
    class DialogControllerImpl implements DialogController {

        StatusListener callback;
        private PinpadDialog dialog;
        private int flags;
        private Integer icon;
        private String message;
        private int param3;
        private boolean param;

        Dialog createDialog(Activity activity) {
            this.dialog = new PinpadDialog(activity, this.param, this.message, this.flags, this.icon, this.param3);
            return this.dialog;
        }

        @Override
        public void close() {
            // close only refreshes the title and leaves the dialog shown.
            this.dialog.refreshTitle();
        }

        @Override
        public void showOn(Activity context, String msg) {
        }

        @Override
        public void configure(StatusListener callback, boolean param, String message, int flags, Integer icon, int param3) {
            this.callback = callback;
            this.param = param;
            this.message = message;
            this.flags = flags;
            this.icon = icon;
            this.param3 = param3;
        }

        @Override
        public void showMessage(String message) {
            this.dialog.setExpectedPin(message);
        }

        /**
         * Takes effect only for dialogs created after this call.
         */
        @Override
        public void setDialogCancelable(boolean param) {
            this.param = param;
        }


        /**
         * Detaches the listener so dialog events stop reaching the callback until retry reattaches
         * it.
         */
        public void cancel() {
            this.dialog.setListener(null);
        }

        @Override
        public void showError(String errorMessage) {
            this.dialog.showError(errorMessage);
        }

        public void retry() {
            this.dialog.setListener(this.callback);
        }

        @Override
        public void dismiss() {
            this.dialog.dismiss();
        }
    }
}
