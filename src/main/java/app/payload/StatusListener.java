package app.payload;

/**
 * What the PIN pad reports: onError with the entered PIN, onReady when it differs from the one
 * expected, onStop when it is too weak, onStart when the pad is cancelled.
 */
interface StatusListener {

    void onStart();

    void onStop();

    void onReady();

    void onError(String text);
}
