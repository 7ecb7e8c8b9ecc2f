package app.payload;

public class ClientFactory {

  /**
   * Each call returns a new ThreadedDispatcher.
   */
  public static ClientCallback create() {
    return new ThreadedDispatcher();
  }

  public interface ClientCallback
  {
    void startAuthentication(ConnectionFactory device);

    void handleCommand(ConnectionFactory device, String name);

    /**
     * TransactionController hands its background work to this method.
     */
    void onTask(Runnable runnable);

    void startActivation(ConnectionFactory device);

    void startPasswordChange(ConnectionFactory device);
  }
}
