package app.analytics.events;

/**
 * Receives the outcome of a device-data collection: success, failure with a code, a warning, and
 * the end of the collection.
 */
public interface ResultListener {
    void onSuccess();

    void onFailure(int errorCode, Throwable cause);

    void onResult(ErrorCode code);

    void onReady();
}
