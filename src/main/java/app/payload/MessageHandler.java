package app.payload;

/**
 * Handles a {@link PinpadInfo} that needs an answer.
 *
 * <p>If some failure occurs, it should be raised as an {@link AuthException}.</p>
 *
 */
public interface MessageHandler {

    /**
     * Handles the given {@link PinpadInfo}.
     *
     * @param statusInfo    the information to handle.
     * @throws AuthException    if some error occurs during the handling.
     */
    void handle(PinpadInfo statusInfo) throws AuthException;

}
