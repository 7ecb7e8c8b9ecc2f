package app.analytics.events;

/**
 * Receives the device-data collection's outcome: done, failed with a code, a warning, finished.
 */
public interface ResultListener {
    void onSuccess();

    void onFailure(int errorCode, Throwable cause);

    void onResult(ErrorCode code);

    void onReady();
}
