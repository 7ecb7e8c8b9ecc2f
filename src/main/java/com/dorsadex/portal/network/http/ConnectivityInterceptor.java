/*
 * An OkHttp interceptor that fails a call with NoConnectivityException, before anything is sent,
 * whenever the handler reports no connection. Otherwise it forwards an unchanged copy of the
 * request.
 */
package com.dorsadex.portal.network.http;

import com.dorsadex.portal.network.NoConnectivityException;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public final class ConnectivityInterceptor implements Interceptor {

    private final ConnectivityHandler mConnectivityHandler;

    public ConnectivityInterceptor(ConnectivityHandler connectivityHandler) {
        mConnectivityHandler = connectivityHandler;
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {

        if (!mConnectivityHandler.isConnected()) {
            throw new NoConnectivityException();
        }

        return chain.proceed(chain.request().newBuilder().build());
    }
}
