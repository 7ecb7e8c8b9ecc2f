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
    void onFirst(ConnectionFactory device);

    void onNamed(ConnectionFactory device, String name);

    /**
     * TransactionController hands its background work to this method.
     */
    void onTask(Runnable runnable);

    void onSecond(ConnectionFactory device);

    void onThird(ConnectionFactory device);
  }
}
