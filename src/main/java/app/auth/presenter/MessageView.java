/*
 * Lets a presenter show a normal message or an error.
 */
package app.auth.presenter;

public interface MessageView {
    void showMessage(String message);

    void showError(String message);
}
