package app.payload;

import android.content.Context;

/**
 * Gives access to an Android Context alongside the TokenMarker contract.
 */
public interface ContextProvider extends TokenMarker {
    Context getContext();
}
