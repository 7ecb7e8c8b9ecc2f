package app.payload;

import java.util.List;

/**
 * Computes a response from a secure channel and a list of values.
 */
public interface ChallengeResponseCalculator {
	String calculate(ActivationService.SecureChannel channel, List<String> values) throws AuthException;
}
