package app.payload;

/**
 * What the PIN pad reports: the entered PIN, a PIN that differs from the one expected, a PIN
 * that is too weak, or the pad's cancel.
 */
interface StatusListener {

    void onCancel();

    void onWeakPin();

    void onMismatch();

    void onPinEntered(String text);
}
