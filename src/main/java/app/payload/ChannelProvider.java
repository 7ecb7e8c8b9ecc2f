package app.payload;

public class ChannelProvider {
    /**
     * A new executor is created on every call.
     */
    public static Transformer create(ConnectionFactory factory) {
        return new RequestExecutor(factory);
    }
}
