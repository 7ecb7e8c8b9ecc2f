/*
 * Base for components that need an Android Context and a settable analytics ResultListener.
 */
package app.payload;

import android.content.Context;

import app.analytics.events.ClientException;
import app.analytics.events.ResultListener;

public abstract class SecureComponent {
    protected Context context = null;
    protected ResultListener session;

    public SecureComponent(Context context) throws ClientException {

        // A null context is refused with error code -5528, so subclasses can rely on context.
        ArgumentValidator.checkNotNull(context, -5528);
        this.context = context;
    }

    public void setSession(ResultListener session) {
        this.session = session;
    }
}
