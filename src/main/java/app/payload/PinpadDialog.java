package app.payload;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.res.R;

import java.util.HashMap;
import java.util.Map;

/**
 * PIN entry dialog with up to eight clue buttons that show how many digits have been entered. The
 * entered text is compared once it reaches pinLength.
 */
class PinpadDialog extends Dialog {

    private final LinearLayout pinpadLayout;
    private Button[] clueButtons;
    /**
     * Must be between 0 and 8. The clue array has eight buttons, so a larger value causes an index
     * error in setClueState.
     */
    private final int pinLength;
    private Map<Integer, String> digitLabels = new HashMap<>();
    /**
     * Grows by one digit label per key press and is cut back through truncateEntry.
     */
    private String entered = "";
    private final Animation shakeAnimation;
    private final Vibrator vibrator;
    private StatusListener listener;
    private boolean checkWeakPin;
    /**
     * Null means any complete entry passes the equality check in verifyEntry.
     */
    private String expectedPin;
    private final TextView errorMessage;
    private Integer titleResId;
    private int fallbackTitle;

    /**
     * The order of the setup calls matters. The window feature must be requested before
     * setContentView, and the views must exist before initButtons. Clue tags must be set by
     * setupClueButtons and resetEntry before isClueSet reads them; otherwise getTag returns null
     * and equals fails.
     */
    PinpadDialog(Context context, boolean checkWeakPin, String pin, int title, Integer titleId, int length) {
        super(context, R.style.PinpadDialogTheme);
        this.checkWeakPin = checkWeakPin;
        this.expectedPin = pin;
        pinLength = length;
        this.fallbackTitle = title;
        this.titleResId = titleId;



        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_pinpad);

        errorMessage = findViewById(R.id.pinpad_error_message);
        pinpadLayout = findViewById(R.id.pinpad_pinpads);

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        initButtons();
        setupClueButtons();
        setupBackspace();
        setupDigitPad();
        resetEntry();
        refreshTitle();
    }

    /**
     * Indexes at or beyond pinLength are ignored, so highlighting after the last digit is a no-op.
     */
    private void highlightClue(int nextClue) {
        if (nextClue < pinLength) {
            clueButtons[nextClue].getBackground().setLevel(1);
        }
    }

    /**
     * Background level 2 marks a filled clue and level 0 an empty one, while highlightClue uses
     * level 1. The tag string is what isClueSet compares against.
     */
    private void setClueState(int clueId, boolean filled) {
        clueButtons[clueId].getBackground().setLevel(filled ? 2 : 0);
        clueButtons[clueId].setTag(filled ? StringDecoder.clueFilledTag() : StringDecoder.clueEmptyTag());
    }

    private void initButtons() {
        clueButtons = new Button[]{
                this.<Button>findViewById(R.id.pinpad_clue0),
                this.<Button>findViewById(R.id.pinpad_clue1),
                this.<Button>findViewById(R.id.pinpad_clue2),
                this.<Button>findViewById(R.id.pinpad_clue3),
                this.<Button>findViewById(R.id.pinpad_clue4),
                this.<Button>findViewById(R.id.pinpad_clue5),
                this.<Button>findViewById(R.id.pinpad_clue6),
                this.<Button>findViewById(R.id.pinpad_clue7)
        };

        digitLabels.put(R.id.pinpad_digit0, StringDecoder.digitLabel0());
        digitLabels.put(R.id.pinpad_digit1, StringDecoder.digitLabel1());
        digitLabels.put(R.id.pinpad_digit2, StringDecoder.digitLabel2());
        digitLabels.put(R.id.pinpad_digit3, StringDecoder.digitLabel3());
        digitLabels.put(R.id.pinpad_digit4, StringDecoder.digitLabel4());
        digitLabels.put(R.id.pinpad_digit5, StringDecoder.digitLabel5());
        digitLabels.put(R.id.pinpad_digit6, StringDecoder.digitLabel6());
        digitLabels.put(R.id.pinpad_digit7, StringDecoder.digitLabel7());
        digitLabels.put(R.id.pinpad_digit8, StringDecoder.digitLabel8());
        digitLabels.put(R.id.pinpad_digit9, StringDecoder.digitLabel9());
    }

    private boolean isClueSet(int clueId) {
        final String filledTag = StringDecoder.clueFilledTag();
        final Button clue = clueButtons[clueId];

        return clue.getTag().equals(filledTag);
    }

    /**
     * Clicking a filled clue cuts the entry back to that position. Hidden clues beyond pinLength
     * are set to GONE, so they cannot be clicked.
     */
    private void setupClueButtons() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the entry is complete it is locked until it is reset from outside the
                // dialog.
                if (entered.length() == pinLength) {
                    return;
                }

                int clueId = -1;
                int idToFind = view.getId();

                for (int i = 0; i < clueButtons.length; i++) {
                    if (clueButtons[i].getId() == idToFind) {
                        clueId = i;
                        break;
                    }
                }

                // clueId stays -1 only if the clicked view is not in clueButtons. Every listener
                // is attached to a clue, so it is always found.
                if (!isClueSet(clueId)) {
                    // ignore clicks on unselected clues
                    return;
                }

                truncateEntry(clueId);
            }
        };

        for (Button button : clueButtons)
            button.setOnClickListener(listener);

        for (int i = pinLength; i < clueButtons.length; i++) {
            clueButtons[i].setVisibility(View.GONE);
        }
    }

    /**
     * location must be no greater than the current entry length. Otherwise substring throws
     * StringIndexOutOfBoundsException. For example, with the entry "123" and location 1, the
     * result is "1" and clues 1 and beyond are cleared.
     */
    private void truncateEntry(int location) {
        if (entered == null) {
            entered = "";
        }

        entered = entered.substring(0, location);

        for (int i = location; i < pinLength; i++) {
            setClueState(i, false);
        }

        highlightClue(location);
    }

    /**
     * The 500 ms delay matches the other outcome callbacks, so the last clue is drawn before the
     * listener acts.
     */
    private void dispatchEntered(String entered) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                errorMessage.setVisibility(View.GONE);

                if (listener != null)
                    listener.onPinEntered(entered);
            }
        }, 500);
    }

    private void setupBackspace() {
        final View.OnClickListener del = new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                int currentLength = entered.length();

                if (currentLength == 0) {
                    return;
                }

                // Backspace is disabled once the entry is complete, the same as digit and clue
                // clicks.
                if (currentLength == pinLength) {
                    return;
                }

                truncateEntry(currentLength - 1);
            }
        };

        findViewById(R.id.pinpad_backspace).setOnClickListener(del);
    }

    private void setupDigitPad() {
        final View.OnClickListener digitOnTouch = new View.OnClickListener() {
            // Vibrates on every key. The loop appends at most one label, since each view id
            // appears once as a map key.
            private void enterDigit(View view) {
                vibrator.vibrate(50);

                for (Integer id : digitLabels.keySet()) {
                    if (view.getId() == id) {
                        entered += digitLabels.get(id);
                    }
                }

                fillNextClue();

                // Verification runs exactly once, on the press that completes the entry, because
                // further presses are rejected in onClick.
                if (entered.length() == pinLength) {
                    verifyEntry();
                }
            }

            @Override
            public void onClick(View v) {
                if (entered.length() == pinLength) {
                    return;
                }

                enterDigit(v);
            }
        };

        for (Integer id : digitLabels.keySet()) {
            findViewById(id).setOnClickListener(digitOnTouch);
        }
    }

    /**
     * A mismatch calls onMismatch. A match with checkWeakPin set, when the entry is weak, calls
     * onWeakPin. Every other match goes to onPinEntered with the entered text.
     */
    private void verifyEntry() {
        boolean correctLogin = true;

        if (expectedPin != null) {
            correctLogin = entered.equals(expectedPin);
        }

        if (!correctLogin) {
            notifyMismatch();
        } else if (checkWeakPin && com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils.isWeakString(entered)) {
            notifyWeakPin();
        } else {
            dispatchEntered(entered);
        }
    }

    private void notifyWeakPin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWeakPin();
                }
            }
        }, 500);
    }

    private void notifyMismatch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMismatch();
                }
            }
        }, 500);
    }

    /**
     * Clears the entry and all visible clues, then highlights the first clue.
     */
    private void resetEntry() {
        entered = "";

        for (int i = 0; i < pinLength; i++) {
            setClueState(i, false);
        }

        highlightClue(0);
    }

    /**
     * Fills the first empty clue only. This relies on clues being filled strictly from left to
     * right, which keeps the count in step with the entry length.
     */
    private void fillNextClue() {
        for (int i = 0; i < pinLength; i++) {
            if (!isClueSet(i)) {
                setClueState(i, true);
                highlightClue(i + 1);
                break;
            }
        }
    }

    /**
     * The title comes from fallbackTitle when no expected PIN is set, and from titleResId
     * otherwise. titleResId is unboxed here, so if it is null while a PIN is set, this throws
     * NullPointerException.
     */
    void refreshTitle() {
        errorMessage.setText("");
        errorMessage.setVisibility(View.GONE);

        // Truncating to 0 clears the entry and all clues before the title changes.
        truncateEntry(0);

        int displayTitle = (expectedPin == null ? fallbackTitle : titleResId);

        TextView labelDescription = findViewById(R.id.pinpad_title);
        labelDescription.setText(displayTitle);
    }

    public void setListener(StatusListener l) {
        listener = l;
    }

    /**
     * Shows the error, shakes the pad, clears the entry and vibrates longer than a key press (250
     * ms against 50 ms).
     */
    void showError(String error) {
        errorMessage.setText(error);
        errorMessage.setVisibility(View.VISIBLE);
        pinpadLayout.startAnimation(shakeAnimation);

        truncateEntry(0);
        vibrator.vibrate(250);

        findViewById(R.id.pinpad_main_layout).invalidate();
    }

    /**
     * Affects the next verifyEntry and the title chosen by the next refreshTitle call.
     */
    void setExpectedPin(String pin) {
        this.expectedPin = pin;
    }

    /**
     * The default dismissal is replaced: back only notifies the listener through onCancel and does
     * nothing if no listener is set.
     */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
