package app.auth.presenter;

public interface AuthView extends MessageView {
    /**
     * Shows the progress with the given label, from zero towards its maximum.
     */
    void updateProgress(int labelId, int maxProgress);

    /**
     * Receives the running count of completed requests.
     */
    void setRequestCount(int completed);

    void hideProgress();
}
