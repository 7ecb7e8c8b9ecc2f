package app.payload;

class HandlerFactory {

    /**
     * The check order picks the handler when a settings object implements several types.
     * Unsupported types throw RuntimeException.
     */
    public static <T extends SettingsHolder2> ProtocolHandler<T> create(T settings) {
        ProtocolHandler handler;
        if (settings instanceof PasswordSettings) {
            handler = new PinEntryPresenter((PasswordSettings) settings);
        } else if (settings instanceof TerminalInfoResponse) {
            handler = new SessionActionHandler((TerminalInfoResponse) settings);
        } else if (settings instanceof FingerprintSettings) {
            handler = new FingerprintAuthPresenter((FingerprintSettings) settings, ServiceLocator.getService());
        } else {
            if (!(settings instanceof NoPinSettings)) {
                throw new RuntimeException(StringDecoder.unsupportedSettingsType());
            }

            // SettingsController ignores the settings.
            handler = new SettingsController();
        }

        return handler;
    }

}
