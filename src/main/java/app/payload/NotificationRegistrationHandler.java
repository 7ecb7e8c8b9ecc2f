package app.payload;

/**
 * Parses the notification registration request (command 17): user id, domain, serial number,
 * sequence number and session id, then opens its protected part.
 */
public class NotificationRegistrationHandler extends PinpadCommand {

    public NotificationRegistrationHandler(Transformer transformer) {
        super(transformer);
    }

    @Override
    public PinpadInfo lookup(String command) {
        try {
            if (parseCommandCode(command) != 17) {
                return null;
            }
            RegistrationRequest request = new RegistrationRequest();
            applyFields(request);
            applyReturnCode(request);
            request.setUserId(readUserId());
            request.setDeviceName(getDomain());
            request.setPublicKey(readSerialNumber());
            request.setVersion(readCommandCode(ParameterName.SequenceNumber));
            request.setSessionId(getParser().getMessageData());
            sendResponse();
            return request;
        } catch (Exception e) {
            failWith(e instanceof AuthException2 ? ((AuthException2) e).getError().getCode() : 0, e);
            return null;
        }
    }
}
