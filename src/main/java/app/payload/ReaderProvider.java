package app.payload;

import app.auth.flow.session.SessionData;

/**
 * Supplies the session data that ReaderFactory passes to its presenter.
 */
public interface ReaderProvider extends TokenMarker
{
    SessionData getReader();
}
