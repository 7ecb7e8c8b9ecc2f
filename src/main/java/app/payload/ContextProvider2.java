package app.payload;

import android.content.Context;

public interface ContextProvider2 {
    /**
     * Supplies the Android context.
     */
    Context getContext();
}
