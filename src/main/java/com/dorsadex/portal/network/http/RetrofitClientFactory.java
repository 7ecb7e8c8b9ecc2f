package com.dorsadex.portal.network.http;

import app.obneza.Environment;

import com.dorsadex.portal.utils.dateformat.DateFormatFactory;

import f.g_2;
import f.x;

import i.n;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the Retrofit instance for one tenant and environment, with a connectivity check, optional
 * custom TLS and optional certificate pinning.
 */
final public class RetrofitClientFactory {
    private final n retrofit;

    public RetrofitClientFactory(String tenant,
                                 Environment env,
                                 ConnectivityHandler connectivityHandler,
                                 InputStream certificateRawResource) {

        // A 15 second timeout is followed by two 30 second timeouts.
        x.b_2 okHttpClientBuilder = new x.b_2()
                .a(15, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS);

        okHttpClientBuilder.a(new ConnectivityInterceptor(connectivityHandler));

        if (certificateRawResource != null) {
            TlsConfig tlsConfig = new TlsConfig(certificateRawResource);
            SSLSocketFactory sslSocketFactory = tlsConfig.getSocketFactory();
            X509TrustManager trustManager = tlsConfig.getTrustManager();

            // The custom TLS setup is applied only when both the socket factory and the trust
            // manager are present; otherwise the defaults stay.
            if (sslSocketFactory != null && trustManager != null) {
               okHttpClientBuilder.a(sslSocketFactory, trustManager);
            }
        }

        // The qualified tenant host is used both as the pinned host and as the base URL.
        String baseUrl = env.qualify(tenant);

        if (env.hasSso()) {
            g_2.a_2 certPinBuilder = new g_2.a_2();
            // Pins the SSO URL value to the base host, only for environments with SSO.
            certPinBuilder.a(baseUrl, env.getSsoUrl());
            g_2 certificatePinner = certPinBuilder.a();
            okHttpClientBuilder.a(certificatePinner);
        }

        n.b_2 retrofitBuilder = new n.b_2();
        // The base URL always uses HTTPS.
        retrofitBuilder.a("https://" + baseUrl);
        retrofitBuilder.a(okHttpClientBuilder.a());
        retrofitBuilder.a(i.q.a.h_2.a());
        retrofitBuilder.a(i.r.a.a_2.a(DateFormatFactory.create()));

        retrofit = retrofitBuilder.a();
    }

    public n getRetrofit() {
        return retrofit;
    }
}
