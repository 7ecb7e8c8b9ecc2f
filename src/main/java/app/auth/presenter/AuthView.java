package app.auth.presenter;

public interface AuthView extends MessageView {
    /**
     * Progress as received of total items.
     */
    void updateProgress(int received, int total);

    /**
     * Receives the running count of completed requests.
     */
    void setRequestCount(int completed);

    void hideProgress();
}
