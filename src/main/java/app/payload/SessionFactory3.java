package app.payload;

import app.analytics.events.RequestPayload;

import java.util.HashMap;

public class SessionFactory3 {

    /**
     * Each call makes a new session backed by the given payload.
     */
    static Session createSession(RequestPayload requestPayload) {
        return new ConfigApplier(requestPayload);
    }

    /**
     * Session settings; every method except setFlag can throw AuthException.
     */
    public interface Session {

        String getToken() throws AuthException;

        void setFlag(boolean z);

        void setLocation(double latitude, double longitude) throws AuthException;
        void setParameters(HashMap<SecurityCheck, Object> map) throws AuthException;
    }
}
