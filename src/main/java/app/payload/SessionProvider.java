package app.payload;

import api.listener.ResultListener;

/**
 * Exposes the listener that receives flow results.
 */
public interface SessionProvider extends Component {
    ResultListener getResultListener();
}
