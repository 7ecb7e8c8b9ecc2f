package app.payload;

import java.util.List;

/**
 * Hands the values to the client's engine, which answers for the channel's token (named by its
 * serial number) with the device data that the commands carry as their CDDC data.
 */
class DeviceDataCalculator implements ChallengeResponseCalculator {

	private final ClientFactory2.ClientApi client;

	DeviceDataCalculator(ClientFactory2.ClientApi client) {
		this.client = client;
	}

	/**
	 * The engine picks the first of the values (the hashes of one request) for the channel's token;
	 * the answer is the collected device data for it, with what the SDK's session callback holds
	 * and the location fix, once there is one.
	 */
	@Override
	public String calculate(ActivationService.SecureChannel channel, List<String> values) throws AuthException {
		String value = client.sendCommand(values, channel.getSerialNumber(), 0);
		SessionFactory3.Session session = client.authenticate(channel.getSerialNumber(), value);
		session.setParameters(ServiceLocator.getService().getResults());
		LocationProviderFactory.LocationProvider.Coordinates fix = ((SessionManager) ComponentBootstrap.manager).getCoordinates();
		if (fix != null) {
			session.setLocation(fix.getLatitude(), fix.getLongitude());
		}
		return session.getToken();
	}
}
