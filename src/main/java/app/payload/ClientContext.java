/*
 * Interface exposing an Android Context plus identifier and alias strings, on top of TokenMarker.
 */
package app.payload;

import android.content.Context;

public interface ClientContext extends TokenMarker {
    Context getContext();

    String getIdentifier();

    String getAlias();
}
