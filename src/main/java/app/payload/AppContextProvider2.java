package app.payload;

import android.content.Context;

/**
 * Supplies an Android Context together with an identifier string.
 */
public interface AppContextProvider2 extends TokenMarker {
    Context getContext();

    String getIdentifier();
}
