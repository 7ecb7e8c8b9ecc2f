package app.payload;

import app.auth.callback.AuthCallback;

import java.util.List;

/**
 * Exposes an auth callback report and its list of methods.
 */
public interface ReportProvider extends TokenMarker {
    AuthCallback getReport();

    List<AuthCallback.AuthMethod> getEntries();
}
