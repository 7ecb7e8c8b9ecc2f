package app.payload;

public class ComponentFactory {

    /**
     * Each call returns a new SecureChannel built from the settings.
     */
    public static DataProcessor createAdapter(CryptoConfig settings) {
        return new SecureChannel(settings);
    }

    public static CryptoConfig createDefault() {
        return new SessionKeys();
    }

}
