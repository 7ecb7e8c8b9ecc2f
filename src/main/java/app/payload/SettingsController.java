/*
 * Protocol handler over a fresh SettingsHolder2 that accepts any credentials at once.
 */
package app.payload;

import app.credentials.Credentials;

public class SettingsController extends ProtocolHandler<SettingsHolder2> {
    public SettingsController() {
        super(new SettingsHolder2());
    }

    @Override // app.payload.ProtocolHandler
    public boolean handle(Credentials credentials, ProtocolHandler.StatusCallback statusCallback) {
        // onAccept runs before returning false, whatever credentials are passed.
        statusCallback.onAccept();
        return false;
    }
}
