package app.payload;

import android.content.Context;

/**
 * Lifecycle is initialize, then authenticate, then close; timeout and configure failures are
 * reported as exceptions.
 */
public interface AuthService {

    void initialize(Context context, ConnectionListener listener)
            throws AuthException;

    void close();

    void requestBluetoothData();

    void requestWifiData();

    void reset();

    SessionFactory3.Session authenticate(String credentials,
                                         String authenticationHint) throws AuthException;

    long getTimeout();

    void setTimeout(long newTimeout) throws AuthException;

    void configure(boolean toggleActive, LocationProviderFactory.LocationProvider locationProvider)
            throws ObnezaException;
}
