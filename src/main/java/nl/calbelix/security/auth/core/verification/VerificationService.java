package nl.calbelix.security.auth.core.verification;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import nl.calbelix.security.auth.core.authorization.AuthorizationTokenProvider;
import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.claims.ClaimsBuilder;
import nl.calbelix.security.auth.core.exceptions.InvalidTokenException;

import org.apache.commons.lang3.StringUtils;

/**
 * The service to help generating verification tokens.
 */
public class VerificationService {

    /**
     * Claim name under which the verified methods are stored as one comma-separated string of
     * their values.
     */
    public static final String VERIFIED_VERIFICATION_METHODS = "vvm";

    private final AuthorizationTokenProvider provider;

    @Inject
    public VerificationService(final AuthorizationTokenProvider provider) {
        this.provider = provider;
    }

    /**
     * Returns a newly generated authorization token related to the given realm and subject.
     *
     * @param realm   The realm that may use the authorization token.
     * @param subject The subject of the authorization token.
     *
     * @return The resulting authorization token.
     */
    public String generateToken(final String realm, final String subject) {
        // No methods are verified yet, so the claim holds an empty string.
        return this.generateToken(realm, subject, Set.of());
    }

    /**
     * Returns a newly generated authorization token related to the given realm and subject.
     *
     * @param realm           The realm that may use the authorization token.
     * @param subject         The subject of the authorization token.
     * @param verifiedMethods The verification methods that were successfully verified.
     *
     * @return The resulting authorization token.
     */
    public String generateToken(
            final String realm,
            final String subject,
            final Set<VerificationMethod> verifiedMethods
    ) {
        // Example: {OTP_SMS, OTP_MAIL} becomes "otp-sms,otp-mail", in the set's iteration order.
        // An empty set gives "".
        final var methods = verifiedMethods.stream()
                .map(VerificationMethod::toString)
                .collect(Collectors.joining(","));

        // The claim is always written, even when empty, so getVerifiedMethods reads an empty
        // string rather than a missing claim.
        final var claims = ClaimsBuilder.forRealm(realm)
                .withSubject(subject)
                .withExpirationTimeFromNow(5)
                .withCustomClaim(VERIFIED_VERIFICATION_METHODS, methods)
                .build();

        return provider.generateToken(claims);
    }

    /**
     * Returns a representation of the claims present inside the given token.
     *
     * @param token The authorization token to parse.
     *
     * @return A representation of the claims present inside the token.
     *
     * @throws InvalidTokenException If the supplied token is invalid.
     */
    public Claims parseToken(final String token) throws InvalidTokenException {
        return provider.parseToken(token);
    }

    /**
     * Returns the set of verified verification methods related to the supplied claims.
     *
     * @param claims Claims related to a token.
     *
     * @return A set of verified verification methods.
     */
    public Set<VerificationMethod> getVerifiedMethods(final Claims claims) {
        // A missing claim becomes "". Splitting that yields one empty entry, which findByName
        // drops, so the result is an empty set.
        final var methods = StringUtils.defaultString(claims.getCustomClaim(VERIFIED_VERIFICATION_METHODS));

        // Unknown names are skipped without an error, and duplicate names collapse into one entry
        // in the set.
        return Arrays.stream(methods.split(","))
                .map(VerificationMethod::findByName)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toSet());
    }
}
