package app.payload;

/**
 * Receives the device-data client's events: started, failed with a code, warned, finished.
 */
public interface ConnectionListener {
    void onConnected();

    void onError(int code, Throwable cause);

    void onMessage(WarningCode warning);

    void onClosed();
}
