package app.payload;

/**
 * Pairs a connection factory with an auth request for one session.
 */
public interface SessionHolder {

    ConnectionFactory getSession();

    AuthRequest getProfile();

}
