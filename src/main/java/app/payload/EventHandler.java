package app.payload;

/**
 * Handles validation requests and exposes the pinpad callback policy.
 */
public interface EventHandler {
    void handle(ValidationRequest2 validationRequest);

    PinpadCallbackDispatcher getPolicy();
}
