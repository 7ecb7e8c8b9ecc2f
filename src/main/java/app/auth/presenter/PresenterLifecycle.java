/*
 * Pairs the setup and teardown calls of a presenter.
 */
package app.auth.presenter;

public interface PresenterLifecycle {

    void initialize();

    void release();
}
