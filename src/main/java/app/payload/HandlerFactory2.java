package app.payload;

public class HandlerFactory2 {

    /**
     * A response callback that can also be triggered directly.
     */
    public interface Handler2 extends ResponseResolver.Callback {
        void handle();
    }

    public static Handler2 createHandler(ConnectionFactory connectionFactory){
        return new ResultDispatcher(connectionFactory);
    }
}
