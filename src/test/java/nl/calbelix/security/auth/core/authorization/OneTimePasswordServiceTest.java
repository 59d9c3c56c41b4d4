/*
 * Checks OneTimePasswordService against an independent TOTP generator: a code computed from the
 * enrollment URI validates, while a code from an hour ago or one for another secret is refused.
 */
package nl.calbelix.security.auth.core.authorization;

import com.bastiaanjansen.otp.TOTPGenerator;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OneTimePasswordServiceTest {

    private final OneTimePasswordService service = new OneTimePasswordService();

    @Test
    void validatesTheCodeOfAnEnrolledApp() throws Exception {
        final String secret = service.generateSecret();
        final URI uri = service.generateUri(secret, "alice", "Acme");

        assertEquals("otpauth", uri.getScheme());
        // The URI carries the secret as a parameter, which is how the app derives the same codes.
        assertTrue(uri.toString().contains("secret=" + secret));
        assertTrue(service.validate(secret, TOTPGenerator.fromURI(uri).now()));
    }

    @Test
    void refusesAnOldCodeAndAnotherSecretsCode() throws Exception {
        final String secret = service.generateSecret();
        final TOTPGenerator app = TOTPGenerator.fromURI(service.generateUri(secret, "alice", "Acme"));
        final String other = service.generateSecret();

        assertNotEquals(secret, other);
        // A code from one hour ago must fall outside the window that validate accepts.
        assertFalse(service.validate(secret, app.at(Instant.now().minus(Duration.ofHours(1)))));
        // Fresh secrets differ, so the current code for one secret is refused for the other.
        assertFalse(service.validate(other, app.now()));
    }
}
