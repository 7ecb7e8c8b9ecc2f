package api.listener;

import app.credentials.Credentials;

public interface ResultListener {
    /**
     * Receives the credentials together with their clear text.
     */
    void onResult(Credentials credentials, String clearText);
}
