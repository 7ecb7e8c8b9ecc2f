package com.dorsadex.portal.network.models;

/**
 * The orchestration service's reply: the command the SDK is to process next.
 */
public final class OrchestrationResponseBody {

    private String command;

    public String getCommand() {
        return command;
    }
}
