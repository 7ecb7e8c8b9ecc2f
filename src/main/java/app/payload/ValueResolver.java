package app.payload;

/**
 * Looks up a string for a module and its credentials.
 */
public interface ValueResolver {

    /**
     * Resolves a value for the given credentials.
     * @param moduleName Module name.
     * @param credentials Credentials.
     * @return Resolved value.
     * @throws ProcessingException Failed to resolve the value.
     */
    String resolve(String moduleName, Credentials credentials)
            throws ProcessingException;
}
