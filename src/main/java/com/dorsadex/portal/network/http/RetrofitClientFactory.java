/*
 * Builds the single Retrofit instance for one tenant and environment. The OkHttp client gets fixed
 * timeouts and the connectivity interceptor. When a certificate stream is given, it also gets a
 * custom socket factory and trust manager, and when the environment has a certificate pin, a pin
 * for its host. Retrofit then uses that client with RxJava2 call adapters and a Gson converter
 * from GsonFactory.
 */
package com.dorsadex.portal.network.http;

import app.obneza.Environment;

import com.dorsadex.portal.utils.dateformat.GsonFactory;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

final public class RetrofitClientFactory {
    private final Retrofit retrofit;

    public RetrofitClientFactory(String tenant,
                                 Environment env,
                                 ConnectivityHandler connectivityHandler,
                                 InputStream certificateRawResource) {

        // Connection setup may take up to 15 seconds. Reading and writing each allow 30 seconds.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // Added as an application interceptor, so the connectivity check runs before any
        // connection attempt.
        okHttpClientBuilder.addInterceptor(new ConnectivityInterceptor(connectivityHandler));

        if (certificateRawResource != null) {
            CertificateSslFactory tlsConfig = new CertificateSslFactory(certificateRawResource);
            SSLSocketFactory sslSocketFactory = tlsConfig.getSocketFactory();
            X509TrustManager trustManager = tlsConfig.getTrustManager();

            // Both must be present, because OkHttp takes the factory and trust manager as a pair.
            // Otherwise the default TLS settings stay.
            if (sslSocketFactory != null && trustManager != null) {
               okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            }
        }

        String baseUrl = env.buildHost(tenant);

        if (env.hasCertificatePin()) {
            CertificatePinner.Builder certPinBuilder = new CertificatePinner.Builder();
            // Pins the environment's certificate hash to the base host, for environments that have one.
            certPinBuilder.add(baseUrl, env.getCertificatePin());
            CertificatePinner certificatePinner = certPinBuilder.build();
            okHttpClientBuilder.certificatePinner(certificatePinner);
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://" + baseUrl);
        retrofitBuilder.client(okHttpClientBuilder.build());
        // The RxJava2 adapter lets OrchestrationApi methods return Observable.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonFactory.create()));

        retrofit = retrofitBuilder.build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
