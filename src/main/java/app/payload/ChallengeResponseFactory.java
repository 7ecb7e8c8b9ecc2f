package app.payload;

/**
 * Builds a ListCombiner over a client from ClientFactory2.
 */
public class ChallengeResponseFactory {

	public static ChallengeResponseCalculator create() {
		return new ListCombiner(ClientFactory2.create());
	}

}
