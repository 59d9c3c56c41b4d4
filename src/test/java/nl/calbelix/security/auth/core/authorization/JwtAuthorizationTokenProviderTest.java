/*
 * Tests the JWT token provider with a fixed secret and in-memory authenticators: the password and
 * second-factor paths, a full claim round trip, authenticator failures passing through, the expiry
 * cap, and refusal of bad tokens. The helpers build providers over the secret s3cr3t and
 * authenticators that report a chosen getExpiresAfter.
 */
package nl.calbelix.security.auth.core.authorization;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import nl.calbelix.core.exceptions.CalbelixException;
import nl.calbelix.core.settings.Settings;
import nl.calbelix.security.auth.core.claims.Authenticator;
import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.claims.ClaimsBuilder;
import nl.calbelix.security.auth.core.claims.NoAuthenticator;
import nl.calbelix.security.auth.core.exceptions.AbstractAuthenticationFailedException;
import nl.calbelix.security.auth.core.exceptions.AuthenticationNotAllowedException;
import nl.calbelix.security.auth.core.exceptions.InvalidCredentialException;
import nl.calbelix.security.auth.core.exceptions.InvalidTokenException;
import nl.calbelix.security.auth.core.exceptions.VerificationRequiredException;
import nl.calbelix.security.auth.core.verification.Verification;
import nl.calbelix.security.auth.core.verification.VerificationMethod;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JwtAuthorizationTokenProviderTest {

    /**
     * One shared instance, so authenticatorFailuresPassThrough can check with assertSame that the
     * provider rethrows exactly the exception the authenticator threw.
     */
    private static final VerificationRequiredException SECOND_FACTOR =
            new VerificationRequiredException("token", Set.of(VerificationMethod.OTP_AUTHENTICATOR));

    /**
     * Knows alice, whose tokens would last two hours, and bob, who needs a second factor.
     */
    private static final Authenticator USERS = new Authenticator() {
        @Override
        public Claims authenticate(final Credentials credentials)
                throws AbstractAuthenticationFailedException {
            // bob is handled before any password check, so every secret for bob leads to the
            // second-factor demand.
            if ("bob".equals(credentials.getName())) {
                throw SECOND_FACTOR;
            }
            if (!"alice".equals(credentials.getName()) || !"secret".equals(credentials.getSecret())) {
                throw new InvalidCredentialException();
            }
            // The javadoc calls this two hours; logsInWithCredentials expects the provider to cut
            // it to about one hour.
            return ClaimsBuilder.forRealm("acme").withSubject("alice").withExpirationTimeFromNow(120).build();
        }

        @Override
        public Claims verify(final Verification verification) {
            // The verification token text becomes the subject, so verifying with "bob" yields
            // subject bob.
            return ClaimsBuilder.forRealm("acme").withSubject(verification.getToken())
                    .withAuthMethods(verification.getMethod().toString()).build();
        }
    };

    /**
     * Builds settings holding only the signing-secret key.
     */
    private static Settings secret(final String secret) {
        final Properties properties = new Properties();
        properties.setProperty(JwtAuthorizationTokenProvider.KEY_SECRET, secret);
        return new Settings(properties);
    }

    /**
     * All providers made here share one secret, so a token from one parses in another;
     * refusesForgedExpiredAndMalformedTokens builds its forger with a different secret.
     */
    private static AuthorizationTokenProvider provider(final Authenticator authenticator) {
        return new JwtAuthorizationTokenProvider(authenticator, secret("s3cr3t"));
    }

    /**
     * Returns the given claims for any credentials and reports seconds as the cap; verify is left
     * to the interface's own behaviour.
     */
    private static Authenticator expiringAfter(final long seconds, final Claims claims) {
        return new Authenticator() {
            @Override
            public Claims authenticate(final Credentials credentials) {
                return claims;
            }

            @Override
            public long getExpiresAfter() {
                return seconds;
            }
        };
    }

    @Test
    void logsInWithCredentials() throws Exception {
        final AuthorizationTokenProvider provider = provider(USERS);
        // Taken before the token is made, so it is a lower bound for the moment the cap was
        // computed.
        final long before = System.currentTimeMillis();
        final Claims claims = provider.parseToken(
                provider.authenticateAndGenerateToken(new Credentials("alice", "secret")));

        assertEquals("alice", claims.getSubject());
        // exp keeps whole seconds, so one second of slack is allowed: with before at T the cap is
        // at least T+3,600,000 ms, truncation removes under 1000, leaving at least T+3,599,000.
        assertTrue(claims.getExpirationTime() >= before + 3_599_000L);
        assertTrue(claims.getExpirationTime() <= System.currentTimeMillis() + 3_600_000L);
        // NoAuthenticator refuses even valid credentials with AuthenticationNotAllowedException.
        assertThrows(AuthenticationNotAllowedException.class, () -> provider(new NoAuthenticator())
                .authenticateAndGenerateToken(new Credentials("alice", "secret")));
    }

    @Test
    void verifiesASecondFactor() throws Exception {
        final AuthorizationTokenProvider provider = provider(USERS);
        final Claims claims = provider.parseToken(provider.verifyAndGenerateToken(
                new Verification("bob", VerificationMethod.OTP_AUTHENTICATOR, "123456")));

        assertEquals("bob", claims.getSubject());
        // The method's string form is otp-authenticator, as this assertion expects.
        assertEquals(List.of("otp-authenticator"), claims.getAuthMethods());
        // The expiry cap applies on the second-factor path as well.
        assertTrue(claims.getExpirationTime() <= System.currentTimeMillis() + 3_600_000L);
        // The lambda implements only authenticate, so verifyAndGenerateToken reaches the
        // interface's own verify, which the test expects to throw a CalbelixException.
        assertThrows(CalbelixException.class, () -> provider(credentials -> claims)
                .verifyAndGenerateToken(new Verification("bob", VerificationMethod.OTP_SMS, "1")));
    }

    @Test
    void roundTripsEveryClaim() throws Exception {
        // generateToken and parseToken never call the authenticator, so NoAuthenticator is enough
        // here.
        final AuthorizationTokenProvider provider = provider(new NoAuthenticator());
        final Claims claims = provider.parseToken(provider.generateToken(ClaimsBuilder.forRealm("acme")
                .withLocaleId("nl")
                .withIssuer("issuer")
                .withSubject("alice")
                .withAudience("web", "api")
                .withExpirationTime(4_102_444_800_123L)
                .withAuthMethods("password")
                .withSubjectName("Alice")
                .withSubjectId("7")
                .withRoles("reader")
                .asAdministrator()
                .withUserId("u1")
                .withGroupIds("g1", "g2")
                .withCustomClaim("team", "blue")
                .build()));

        assertEquals("acme", claims.getRealm());
        assertEquals("nl", claims.getLocaleId());
        assertEquals("issuer", claims.getIssuer());
        assertEquals("alice", claims.getSubject());
        assertEquals(List.of("web", "api"), claims.getAudience());
        // The 123 milliseconds are lost because exp stores whole seconds.
        assertEquals(4_102_444_800_000L, claims.getExpirationTime());
        assertEquals(List.of("password"), claims.getAuthMethods());
        assertEquals("Alice", claims.getSubjectName());
        assertEquals("7", claims.getSubjectId());
        // asAdministrator appends Roles.ADMIN after the roles already given.
        assertEquals(List.of("reader", Roles.ADMIN), claims.getRoles());
        assertEquals("u1", claims.getUserId());
        assertEquals(List.of("g1", "g2"), claims.getGroupIds());
        assertEquals(Map.of("team", "blue"), claims.getCustomClaims());
        // Claims with no expiry round-trip to a null expiration time.
        assertNull(provider.parseToken(provider.generateToken(new Claims())).getExpirationTime());
    }

    @Test
    void authenticatorFailuresPassThrough() {
        final AuthorizationTokenProvider provider = provider(USERS);

        assertThrows(InvalidCredentialException.class,
                () -> provider.authenticateAndGenerateToken(new Credentials("alice", "wrong")));
        assertSame(SECOND_FACTOR, assertThrows(VerificationRequiredException.class,
                () -> provider.authenticateAndGenerateToken(new Credentials("bob", "secret"))));
    }

    @Test
    void keepsAnEarlierExpiryAndNoneWithoutExpiresAfter() throws Exception {
        // Expires far sooner than the 3600-second cap, so the provider's min keeps this value.
        final Claims soon = ClaimsBuilder.forRealm("acme").withExpirationTimeFromNow(10).build();
        final long expirationTime = soon.getExpirationTime();
        final Credentials credentials = new Credentials("a", "b");
        AuthorizationTokenProvider provider = provider(expiringAfter(3600, soon));
        final Claims kept = provider.parseToken(provider.authenticateAndGenerateToken(credentials));
        // -1 disables the cap and these claims carry no expiry, so the token gets none.
        provider = provider(expiringAfter(-1, new Claims()));
        final Claims none = provider.parseToken(provider.authenticateAndGenerateToken(credentials));

        // Compared in whole seconds because the token drops the milliseconds.
        assertEquals(expirationTime / 1000, kept.getExpirationTime() / 1000);
        assertNull(none.getExpirationTime());
    }

    @Test
    void refusesForgedExpiredAndMalformedTokens() {
        final AuthorizationTokenProvider provider = provider(new NoAuthenticator());
        // Signed with a different secret, so the signature check fails.
        final String forged = new JwtAuthorizationTokenProvider(new NoAuthenticator(), secret("other"))
                .generateToken(ClaimsBuilder.forRealm("acme").build());
        // The expiry is already past when parseToken runs.
        final String expired = provider.generateToken(
                ClaimsBuilder.forRealm("acme").withExpirationTimeFromNow(-1).build());

        // A forged, an expired, a malformed and a null token are each expected to fail with the
        // same message prefix.
        for (final String token : new String[] {forged, expired, "not.a.token", null}) {
            assertTrue(assertThrows(InvalidTokenException.class, () -> provider.parseToken(token))
                    .getMessage().startsWith("The token is invalid: "));
        }
    }
}
