package nl.calbelix.security.auth.core.authorization;

/**
 * The credentials of a login attempt: a name and a secret, such as a password.
 */
public class Credentials {

    private final String name;

    private final String secret;

    /**
     * Returns new credentials.
     *
     * @param name   The credential name.
     * @param secret The secret.
     */
    public Credentials(final String name, final String secret) {
        this.name = name;
        this.secret = secret;
    }

    /**
     * Returns the credential name.
     *
     * @return The credential name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the secret.
     *
     * @return The secret.
     */
    public String getSecret() {
        return secret;
    }
}
