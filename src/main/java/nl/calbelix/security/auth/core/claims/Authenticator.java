package nl.calbelix.security.auth.core.claims;

import java.util.concurrent.TimeUnit;

import nl.calbelix.core.exceptions.CalbelixException;
import nl.calbelix.security.auth.core.authorization.Credentials;
import nl.calbelix.security.auth.core.exceptions.AbstractAuthenticationFailedException;
import nl.calbelix.security.auth.core.verification.Verification;

/**
 * Turns credentials into the claims that go into an authorization token.
 */
public interface Authenticator {

    Claims authenticate(Credentials credentials) throws AbstractAuthenticationFailedException;

    /**
     * Authenticators without a second factor inherit this. Every verification then fails with a
     * CalbelixException, not an authentication failure exception.
     */
    default Claims verify(Verification verification) throws AbstractAuthenticationFailedException {
        throw new CalbelixException("Multifactor authentication is not supported.");
    }

    /**
     * Just a default value of one hour. Authenticators may override this and specify their own value.
     * @return {@code -1} if no expiration is available, or a positive number, in seconds, representing
     *         the maximum age of any authorization tokens.
     */
    default long getExpiresAfter() {
        // 3600 seconds.
        return TimeUnit.HOURS.toSeconds(1);
    }
}
