/*
 * Tests the verification service on a JWT token provider that has a fixed secret and
 * NoAuthenticator. One test round-trips realm, subject and verified methods through a generated
 * token. The other checks how the verified-methods claim is parsed when it holds unknown, repeated
 * or absent values.
 */
package nl.calbelix.security.auth.core.verification;

import java.util.Properties;
import java.util.Set;

import nl.calbelix.core.settings.Settings;
import nl.calbelix.security.auth.core.authorization.JwtAuthorizationTokenProvider;
import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.claims.ClaimsBuilder;
import nl.calbelix.security.auth.core.claims.NoAuthenticator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VerificationServiceTest {

    private final VerificationService service;

    VerificationServiceTest() {
        final Properties properties = new Properties();
        // The secret is the only setting given to the token provider, and both generating and
        // parsing tokens go through that provider.
        properties.setProperty(JwtAuthorizationTokenProvider.KEY_SECRET, "s3cr3t");
        service = new VerificationService(
                new JwtAuthorizationTokenProvider(new NoAuthenticator(), new Settings(properties)));
    }

    @Test
    void carriesTheVerifiedMethodsInAToken() throws Exception {
        final Set<VerificationMethod> methods =
                Set.of(VerificationMethod.OTP_SMS, VerificationMethod.OTP_MAIL);
        // Generating and then parsing the token must give back the same realm, subject and set of
        // methods.
        final Claims claims = service.parseToken(service.generateToken("acme", "alice", methods));

        assertEquals("acme", claims.getRealm());
        assertEquals("alice", claims.getSubject());
        // The token is short-lived: it expires no more than 300 000 ms, five minutes, after now.
        assertTrue(claims.getExpirationTime() <= System.currentTimeMillis() + 300_000L);
        assertEquals(methods, service.getVerifiedMethods(claims));
    }

    @Test
    void skipsUnknownAndMissingMethods() throws Exception {
        final Claims claims = ClaimsBuilder.forRealm("acme")
                .withCustomClaim(VerificationService.VERIFIED_VERIFICATION_METHODS, "otp-sms,bogus,OTP-SMS")
                .build();

        assertEquals(Set.of(VerificationMethod.OTP_SMS), service.getVerifiedMethods(claims));
        // When the claim is missing the result is an empty set, not an error.
        assertEquals(Set.of(), service.getVerifiedMethods(ClaimsBuilder.forRealm("acme").build()));
        // The two-argument generateToken records no methods, so the parsed token yields an empty
        // set.
        final String token = service.generateToken("acme", "alice");
        assertEquals(Set.of(), service.getVerifiedMethods(service.parseToken(token)));
    }
}
