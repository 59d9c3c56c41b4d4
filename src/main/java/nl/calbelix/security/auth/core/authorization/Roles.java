/*
 * Holds the role names that ClaimsBuilder grants and SecurityContext checks.
 */
package nl.calbelix.security.auth.core.authorization;

public final class Roles {

    public static final String ADMIN = "admin";

    public static final String SUPER_USER = "super-user";

    private Roles() {
        throw new UnsupportedOperationException();
    }
}
