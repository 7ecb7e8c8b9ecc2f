/*
 * Retrofit declaration of three POST endpoints: login, event and trusted-device command. Each puts
 * the tenant as the last path segment, sends a JSON body and returns an RxJava Observable of
 * OrchestrationResponseBody. Only sendCommand adds an Accept header. An empty tenant, as
 * OrchestrationClient passes in some environments, leaves the path ending in "/v1/".
 */
package com.dorsadex.portal.network;

import com.dorsadex.portal.network.models.CommandRequestBody;
import com.dorsadex.portal.network.models.EventRequestBody;
import com.dorsadex.portal.network.models.LoginRequestBody;
import com.dorsadex.portal.network.models.OrchestrationResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrchestrationApi {

    @POST("login/v1/{tenant}")
    Observable<OrchestrationResponseBody> login(@Path("tenant") String tenant, @Body LoginRequestBody body);

    @POST("event/v1/{tenant}")
    Observable<OrchestrationResponseBody> sendEvent(@Path("tenant") String tenant, @Body EventRequestBody body);

    @POST("trusteddevicecmd/v1/{tenant}")
    @Headers("Accept: application/json")
    Observable<OrchestrationResponseBody> sendCommand(@Path("tenant") String tenant, @Body CommandRequestBody body);
}
