/*
 * Authenticator that refuses every login with AuthenticationNotAllowedException and, by not
 * overriding verify, fails every second-factor check through the inherited default.
 */
package nl.calbelix.security.auth.core.claims;

import nl.calbelix.security.auth.core.authorization.Credentials;
import nl.calbelix.security.auth.core.exceptions.AbstractAuthenticationFailedException;
import nl.calbelix.security.auth.core.exceptions.AuthenticationNotAllowedException;

public class NoAuthenticator implements Authenticator {

    @Override
    public Claims authenticate(Credentials credentials) throws AbstractAuthenticationFailedException {
        throw new AuthenticationNotAllowedException();
    }

    /**
     * -1 is the value Authenticator defines for tokens with no expiration.
     */
    @Override
    public long getExpiresAfter() {
        return -1;
    }
}
