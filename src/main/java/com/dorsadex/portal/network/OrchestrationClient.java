/*
 * Sends encrypted trusted-device commands for one tenant through an OrchestrationApi proxy. The
 * constructor opens the environment's raw certificate resource, when it has one, and gives it to
 * RetrofitClientFactory, which sets timeouts, the connectivity check, TLS and pinning. sendCommand
 * runs the stored key bytes through WhiteBoxCipher, decodes the result as UTF-8 and sends it with
 * the command. Responses arrive on the Android main thread.
 */
package com.dorsadex.portal.network;

import android.content.res.Resources;

import app.obneza.Environment;

import com.dorsadex.portal.network.http.ConnectivityHandler;
import com.dorsadex.portal.network.http.RetrofitClientFactory;
import com.dorsadex.portal.network.models.CommandRequestBody;
import com.dorsadex.portal.network.models.OrchestrationResponseBody;
import com.dorsadex.portal.utils.WhiteBoxCipher;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class OrchestrationClient {

    private final String mSessionId;
    private final OrchestrationApi mApi;
    private final String mTenant;
    private final byte[] mEncryptedKey;

    public OrchestrationClient(String tenant,
                               String sessionId,
                               Environment env,
                               ConnectivityHandler connectivityHandler,
                               Resources resources,
                               byte[] encryptedKey) {

        mSessionId = sessionId;
        mEncryptedKey = encryptedKey;

        Integer rawResourceId = env.getRawResourceId();
        // A null stream makes the factory keep OkHttp's default TLS settings.
        InputStream stream = rawResourceId != null ? resources.openRawResource(rawResourceId.intValue()) : null;

        RetrofitClientFactory clientFactory =
                new RetrofitClientFactory(tenant, env, connectivityHandler, stream);

        mApi = clientFactory.getRetrofit().create(OrchestrationApi.class);

        // With an API domain the tenant path segment is empty. For example, tenant "t1" gives the
        // path "trusteddevicecmd/v1/" instead of "trusteddevicecmd/v1/t1".
        mTenant = env.hasApiDomain() ? "" : tenant;
    }

    public OrchestrationClient(String tenant,
                               String sessionId,
                               Environment env,
                               ConnectivityHandler connectivityHandler,
                               Resources resources) {
        // Uses env.getCertificate() as the key bytes for this client.
        this(tenant, sessionId, env, connectivityHandler, resources, env.getCertificate());
    }

    public Observable<OrchestrationResponseBody> sendCommand(String encryptedCommand) {

        String serverPubKey = null;

        // Without key bytes the serverPubKey field is sent as null.
        if (mEncryptedKey != null) {
             serverPubKey = new String(WhiteBoxCipher.process(mEncryptedKey), StandardCharsets.UTF_8);
        }

        // The request runs on the io scheduler, off the main thread. Results are observed on the
        // main thread so subscribers can update views. Retrofit's RxJava2 adapter sends nothing
        // until the Observable is subscribed.
        return mApi.sendCommand(mTenant, new CommandRequestBody(encryptedCommand, serverPubKey))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
