/*
 * Turns successful logins into signed tokens and reads such tokens back into claims. Both login
 * paths pass their input to the injected authenticator, cap the expiry of the returned claims with
 * the authenticator's getExpiresAfter, and then sign them through generateToken. parseToken
 * reverses generateToken claim by claim. The algorithm and the verifier are built once in the
 * constructor from the jwt.secret setting and are shared by all calls, so a token parses only in a
 * provider built from the same secret.
 */
package nl.calbelix.security.auth.core.authorization;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.JWTVerifier;

import com.google.inject.Inject;

import java.util.Date;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import nl.calbelix.core.settings.Settings;
import nl.calbelix.security.auth.core.claims.Authenticator;
import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.claims.ClaimsBuilder;
import nl.calbelix.security.auth.core.exceptions.AbstractAuthenticationFailedException;
import nl.calbelix.security.auth.core.exceptions.InvalidTokenException;
import nl.calbelix.security.auth.core.verification.Verification;

/**
 * Issues and reads authorization tokens as JWTs signed with HMAC-SHA256. The signing secret is read
 * from the settings; the claims come from the bound Authenticator.
 */
public class JwtAuthorizationTokenProvider implements AuthorizationTokenProvider {

    /**
     * Settings key of the HMAC signing secret; a token signed under one value is refused by a
     * provider built with another.
     */
    public static final String KEY_SECRET = "jwt.secret";

    /**
     * generateToken writes each of these claim names and parseToken reads it back under the same
     * name, so renaming one makes tokens already issued lose that claim.
     */
    private static final String CLAIM_REALM = "realm";

    private static final String CLAIM_LOCALE_ID = "localeId";

    private static final String CLAIM_AUTH_METHODS = "authMethods";

    private static final String CLAIM_SUBJECT_NAME = "subjectName";

    private static final String CLAIM_SUBJECT_ID = "subjectId";

    private static final String CLAIM_ROLES = "roles";

    private static final String CLAIM_USER_ID = "userId";

    private static final String CLAIM_GROUP_IDS = "groupIds";

    private static final String CLAIM_CUSTOM = "custom";

    private final Authenticator authenticator;

    private final Algorithm algorithm;

    private final JWTVerifier verifier;

    /**
     * Returns a new token provider.
     *
     * @param authenticator The authenticator that turns credentials and verifications into claims.
     * @param settings      Access to the application settings, holding the signing secret.
     */
    @Inject
    public JwtAuthorizationTokenProvider(final Authenticator authenticator, final Settings settings) {
        this.authenticator = authenticator;
        // orElseThrow makes construction fail when the setting is missing, so no provider exists
        // without a signing secret.
        this.algorithm = Algorithm.HMAC256(settings.getString(KEY_SECRET).orElseThrow());
        // Built once and reused by parseToken; it checks the signature and, when the token has
        // one, the exp claim, so expired tokens fail there.
        this.verifier = JWT.require(algorithm).build();
    }

    @Override
    public String authenticateAndGenerateToken(final Credentials credentials)
            throws AbstractAuthenticationFailedException {
        // Exceptions from the authenticator, such as a refused credential or a demand for a second
        // factor, pass through unchanged; a token is signed only when it returns claims.
        return generateExpiringToken(authenticator.authenticate(credentials));
    }

    @Override
    public String verifyAndGenerateToken(final Verification verification)
            throws AbstractAuthenticationFailedException {
        return generateExpiringToken(authenticator.verify(verification));
    }

    /**
     * Lets the token expire at most the authenticator's getExpiresAfter seconds from now; -1 leaves
     * the claims' expiration time as it is.
     */
    private String generateExpiringToken(final Claims claims) {
        final long expiresAfter = authenticator.getExpiresAfter();
        // Zero behaves like -1 here: any value that is not positive skips the cap.
        if (expiresAfter > 0) {
            final long latest = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresAfter);
            // Example: with expiresAfter 3600 and claims expiring ten seconds from now, min keeps
            // the ten-second expiry; claims without an expiry get now plus 3600 seconds.
            final long expirationTime = Optional.ofNullable(claims.getExpirationTime()).orElse(latest);
            claims.setExpirationTime(Math.min(latest, expirationTime));
        }

        return generateToken(claims);
    }

    @Override
    public String generateToken(final Claims claims) {
        final JWTCreator.Builder builder = JWT.create()
                .withIssuer(claims.getIssuer())
                .withSubject(claims.getSubject())
                .withAudience(claims.getAudience().toArray(String[]::new))
                .withClaim(CLAIM_REALM, claims.getRealm())
                .withClaim(CLAIM_LOCALE_ID, claims.getLocaleId())
                .withClaim(CLAIM_AUTH_METHODS, claims.getAuthMethods())
                .withClaim(CLAIM_SUBJECT_NAME, claims.getSubjectName())
                .withClaim(CLAIM_SUBJECT_ID, claims.getSubjectId())
                .withClaim(CLAIM_ROLES, claims.getRoles())
                .withClaim(CLAIM_USER_ID, claims.getUserId())
                .withClaim(CLAIM_GROUP_IDS, claims.getGroupIds())
                .withClaim(CLAIM_CUSTOM, claims.getCustomClaims());
        // Claims without an expiration time produce a token with no exp claim, which the verifier
        // accepts at any time.
        if (claims.getExpirationTime() != null) {
            // The exp claim holds whole seconds, so milliseconds are dropped: 4,102,444,800,123
            // reads back as 4,102,444,800,000.
            builder.withExpiresAt(new Date(claims.getExpirationTime()));
        }

        return builder.sign(algorithm);
    }

    @Override
    public Claims parseToken(final String token) throws InvalidTokenException {
        final DecodedJWT jwt;
        try {
            jwt = verifier.verify(token);
        } catch (JWTVerificationException e) {
            // A bad signature, a past expiry or a malformed token all surface here as
            // InvalidTokenException carrying the library's message.
            throw new InvalidTokenException(e.getMessage());
        }

        final ClaimsBuilder builder = ClaimsBuilder.forRealm(jwt.getClaim(CLAIM_REALM).asString())
                .withLocaleId(jwt.getClaim(CLAIM_LOCALE_ID).asString())
                .withIssuer(jwt.getIssuer())
                .withSubject(jwt.getSubject())
                .withAudience(jwt.getAudience())
                .withExpirationTime(Optional.ofNullable(jwt.getExpiresAt()).map(Date::getTime).orElse(null))
                .withAuthMethods(jwt.getClaim(CLAIM_AUTH_METHODS).asList(String.class))
                .withSubjectName(jwt.getClaim(CLAIM_SUBJECT_NAME).asString())
                .withSubjectId(jwt.getClaim(CLAIM_SUBJECT_ID).asString())
                .withRoles(jwt.getClaim(CLAIM_ROLES).asList(String.class))
                .withUserId(jwt.getClaim(CLAIM_USER_ID).asString())
                .withGroupIds(jwt.getClaim(CLAIM_GROUP_IDS).asList(String.class));
        // Each value is cast to String because generateToken writes the custom claims from a map
        // of strings.
        jwt.getClaim(CLAIM_CUSTOM).asMap()
                .forEach((key, value) -> builder.withCustomClaim(key, (String) value));
        return builder.build();
    }
}
