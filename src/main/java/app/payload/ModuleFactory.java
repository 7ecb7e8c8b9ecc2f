package app.payload;

public class ModuleFactory {

    /**
     * Looks up the context provider under this class's name and wraps its context in a
     * DeviceIdProvider.
     */
    public static NamedValue create(ConnectionFactory provider) {
        String contextKey = ModuleFactory.class.getName();
        ContextProvider contextProvider = (ContextProvider) provider.create(contextKey);

        return new DeviceIdProvider(contextProvider.getContext());
    }
}
