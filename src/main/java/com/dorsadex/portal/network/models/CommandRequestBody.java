package com.dorsadex.portal.network.models;

/**
 * The body of a trusted-device command: the SDK's command and the server key it was meant for.
 */
public final class CommandRequestBody {

    private final String encryptedCommand;
    private final String serverPubKey;

    public CommandRequestBody(String encryptedCommand, String serverPubKey) {
        this.encryptedCommand = encryptedCommand;
        this.serverPubKey = serverPubKey;
    }
}
