package app.payload;

import app.auth.flow.status.FlowListener;

/**
 * Exposes the listener that receives flow results.
 */
public interface SessionProvider extends Component {
    FlowListener getResultListener();
}
