package app.payload;

import java.util.List;

/**
 * Single-method interface for sending a signed command, matching ClientApi.sendCommand.
 */
public interface CommandSender {
    public String sendCommand(List<String> command, String sign,int category) throws AuthException;
}
