package app.payload;

/**
 * Builds a DeviceDataCalculator over a client from ClientFactory2.
 */
public class ChallengeResponseFactory {

	public static ChallengeResponseCalculator create() {
		return new DeviceDataCalculator(ClientFactory2.create());
	}

}
