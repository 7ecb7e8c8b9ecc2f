package com.dorsadex.portal.network.http;

import com.dorsadex.portal.network.NoConnectivityException;

import f.c0;
import f.u;

import java.io.IOException;

/**
 * Fails requests early with NoConnectivityException, an IOException, so callers handle it like
 * other network failures.
 */
public final class ConnectivityInterceptor implements u {

    private final ConnectivityHandler mConnectivityHandler;

    public ConnectivityInterceptor(ConnectivityHandler connectivityHandler) {
        mConnectivityHandler = connectivityHandler;
    }

    @Override public c0 a(u.a_2 chain) throws IOException {

        // Checked before every request, so nothing is sent while offline.
        if (!mConnectivityHandler.isConnected()) {
            throw new NoConnectivityException();
        }

        c0 res = chain.a(chain.request().f().a());
        return res;
    }
}
