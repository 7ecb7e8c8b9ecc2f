package app.payload;

/**
 * Mutable public fields with no checks; the getters return whatever was last assigned.
 */
public class SessionState implements SessionHolder {

    public ConnectionFactory session;
    public AuthRequest profile;

    @Override
    public ConnectionFactory getSession() {
        return session;
    }

    @Override
    public AuthRequest getProfile() {
        return profile;
    }

}
