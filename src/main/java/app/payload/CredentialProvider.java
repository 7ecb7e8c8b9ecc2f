package app.payload;

import app.auth.flow.state.FlowListener;

/**
 * Adds access to a FlowListener on top of ServiceContext.
 */
public interface CredentialProvider extends ServiceContext {

    FlowListener getCredentials();

}
