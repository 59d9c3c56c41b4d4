package nl.calbelix.security.auth.core.hashing;

/**
 * A service to hash and verify a password.
 */
public interface PasswordHashService {

    /**
     * Returns a hash of the given password.
     *
     * @param password The password to hash.
     *
     * @return The hashed password.
     */
    String hashPassword(String password);

    /**
     * Returns true if the given password matches the given hash.
     *
     * @param password The password to verify.
     * @param hash     The hash to match against.
     *
     * @return True if the given password matches the given hash, else false.
     */
    boolean verifyPassword(String password, String hash);

}
