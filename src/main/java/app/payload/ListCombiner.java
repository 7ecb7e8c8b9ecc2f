package app.payload;

import java.util.List;

/**
 * Hands the values to the client's engine, which answers for the channel's token (named by its
 * serial number).
 */
class ListCombiner implements ChallengeResponseCalculator {

	private final ClientFactory2.ClientApi client;

	ListCombiner(ClientFactory2.ClientApi client) {
		this.client = client;
	}

	/**
	 * The values are the hashes of one request, so the engine's answer is taken from the first.
	 */
	@Override
	public String calculate(ActivationService.SecureChannel channel, List<String> values) throws AuthException {
		return client.sendCommand(values, channel.getSerialNumber(), 0);
	}
}
