package com.dorsadex.portal.network;

import com.dorsadex.portal.network.models.CommandRequestBody;
import com.dorsadex.portal.network.models.EventRequestBody;
import com.dorsadex.portal.network.models.LoginRequestBody;
import com.dorsadex.portal.network.models.OrchestrationResponseBody;

import d.a.e_2;

import i.s.a_2;
import i.s.i_2;
import i.s.l;
import i.s.p;

/**
 * The tenant fills the path segment; an empty tenant yields paths such as "login/v1/".
 */
public interface OrchestrationApi {

    @l("login/v1/{tenant}")
    e_2<OrchestrationResponseBody> login(@p("tenant") String tenant, @a_2 LoginRequestBody body);

    @l("event/v1/{tenant}")
    e_2<OrchestrationResponseBody> sendEvent(@p("tenant") String tenant, @a_2 EventRequestBody body);

    /**
     * Only the command call asks for a JSON response explicitly.
     */
    @l("trusteddevicecmd/v1/{tenant}")
    @i_2("Accept: application/json")
    e_2<OrchestrationResponseBody> sendCommand(@p("tenant") String tenant, @a_2 CommandRequestBody body);
}
