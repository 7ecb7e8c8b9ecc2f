package app.payload;

/**
 * Builds session credentials from a value; failures are reported as CodedException3.
 */
public interface SessionCredentialsFactory {
	interface SessionCredentials {
		String getId();
		String getSecret();
	}

	SessionCredentialsFactory.SessionCredentials createSession(String value, ParameterName parameterName) throws CodedException3;
}
