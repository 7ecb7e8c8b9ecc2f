package app.payload;

/**
 * Compares a generated value with a received one and derives values from a seed.
 */
public interface CredentialChecker {
    boolean matches(String generated, String received);

    String derive(String seed);
}
