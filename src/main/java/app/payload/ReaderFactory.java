package app.payload;

public class ReaderFactory
{
    public interface ReaderCallback extends ResponseResolver.Callback {
        void onComplete();
    }

    /**
     * The facade must return a ReaderProvider for this class name, or the cast throws
     * ClassCastException.
     */
    public static ReaderCallback create(ConnectionFactory Facade)
    {
        ReaderProvider Provider = (ReaderProvider) Facade.create(ReaderFactory.class.getName());
        return new TransactionPresenter(Facade, Provider.getReader());
    }
}
