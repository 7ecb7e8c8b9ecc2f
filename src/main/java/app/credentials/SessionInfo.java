/*
 * Read-only view of a session's result code, message, attempt count, token and expiry.
 */
package app.credentials;

public interface SessionInfo {
    int getCode();

    String getMessage();

    int getAttempts();

    String getToken();

    long getExpiry();

}
