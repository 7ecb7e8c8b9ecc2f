package app.payload;

import android.content.Context;

import app.auth.settings.SecurityConfig;

/**
 * An interface for getting the context and the configured {@link SecurityConfig}.
 */
public interface AppContextProvider extends TokenMarker {

    Context getContext();

    /**
     * Returns the configured {@link SecurityConfig}.
     */
    SecurityConfig getSecurityConfig();
}
