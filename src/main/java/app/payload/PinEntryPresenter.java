package app.payload;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import app.credentials.Credentials;
import sdk.core.R;

/**
 * PIN dialog driver. When confirmTextId is set, the first entry is stored and the dialog asks again,
 * giving a two-step enter-and-confirm flow.
 */
public class PinEntryPresenter extends ProtocolHandler<PasswordSettings>
        implements StatusListener {

    private boolean pinEntered = false;

    private DialogController dialog;

    private ProtocolHandler.TextCallback textCallback;

    private String currentPin;

    private final int textId;

    /**
     * Null turns off the confirmation step.
     */
    private final Integer confirmTextId;

    private final int pinLength;

    public PinEntryPresenter(PasswordSettings decision) {
        super(decision);
        textId = decision.getTextId();
        confirmTextId = decision.getConfirmTextId();
        pinLength = decision.getPinLength();
    }

    private String getString(int resId) {
        return getActivity().getString(resId);
    }

    /**
     * Delayed by 100 ms so the error is shown after the refresh from resetPin; it is skipped if no
     * dialog exists.
     */
    private void showMessageDelayed(final String text) {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.showError(text);
                }
            }
        };
        // A Handler created without a Looper uses the current thread's Looper, so this must be
        // called on a thread that has one.
        new Handler().postDelayed(showTask, 100);
    }

    private boolean hasConfirmation() {
        return confirmTextId != null;
    }


    /**
     * Clears the first entry so the flow starts again from the first step.
     */
    private void resetPin() {
        currentPin = null;
        pinEntered = false;
        refreshView();
    }

    private Activity getActivity() {
        return channel.getActivity();
    }


    private void dismissView() {
        dialog.dismiss();
    }

    private boolean isPinRequired() {
        return hasConfirmation() && !pinEntered;
    }

    private void refreshView() {
        dialog.setDialogCancelable(isPinRequired());
        dialog.showMessage(currentPin);
        dialog.close();
    }

    /**
     * The first entry in confirm mode is stored; any other entry closes the dialog and is passed
     * on as the final text.
     */
    @Override
    public void onPinEntered(String text) {
        if (hasConfirmation() && currentPin == null) {
            this.currentPin = text;
            pinEntered = true;
            refreshView();
        } else {
            dismissView();
            if (textCallback != null) {
                textCallback.onMessage(text);
            }
        }
    }

    /**
     * Always returns false. A FragmentActivity gets the support-library dialog.
     */
    @Override
    public boolean handle(Credentials credentials, ProtocolHandler.StatusCallback statusCallback) {
        if (statusCallback instanceof ProtocolHandler.TextCallback) {
            textCallback = (ProtocolHandler.TextCallback) statusCallback;
        }

        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            dialog = new SecureDialogFragmentV4();
        }
        else {
            dialog = new SecureDialogFragment();
        }
        dialog.configure(this, isPinRequired(),
                currentPin, textId, confirmTextId, pinLength);
        dialog.showOn(getActivity(), StringDecoder.defaultTitle());
        return false;
    }

    @Override
    public void onCancel() {
        // Cancelling at the confirmation step goes back to the first step rather than stopping.
        if (hasConfirmation() && pinEntered) {
            currentPin = null;
            pinEntered = false;
            refreshView();
        } else {
            dismissView();
            ProtocolHandler.StatusCallback stopCallback = textCallback;
            if (stopCallback != null) {
                stopCallback.onError();
            }
        }
    }

    @Override
    public void onWeakPin() {
        showError(getString(R.string.orch_pinpad_error_weak));
    }

    public void showError(String msg) {
        resetPin();
        showMessageDelayed(msg);
    }

    @Override
    public void onMismatch() {
        if (hasConfirmation() && pinEntered) {
            showError(getString(R.string.orch_pinpad_error_confirmation));
        } else {
            dismissView();
            // textCallback is null if handle got a callback that is not a TextCallback, and this
            // line throws in that case.
            textCallback.onRefuse();
        }
    }
}
