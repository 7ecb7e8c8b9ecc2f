package app.payload;

/**
 * Factory for wrapping a Transformer into a MessageLookup implementation.
 */
public class WrapperFactory {
    /**
     * Wraps a Transformer into a command router.
     *
     * @param transport the transformer to wrap
     * @return a MessageLookup instance
     */
    public static MessageLookup wrap(Transformer transport) {
        return new CommandRouter(transport);
    }
}
