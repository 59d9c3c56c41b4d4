package nl.calbelix.security.auth.core.authorization;

import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.exceptions.AbstractAuthenticationFailedException;
import nl.calbelix.security.auth.core.exceptions.InvalidTokenException;
import nl.calbelix.security.auth.core.verification.Verification;

/**
 * Issues and reads the string tokens that carry Claims. The two checked paths differ only in what
 * is checked before issuing: credentials or a verification step. generateToken checks nothing, so
 * the caller must already have authenticated the subject. parseToken reads back the claims a token
 * contains.
 */
public interface AuthorizationTokenProvider {

    /**
     * Authenticates the credentials and generates an authorization token if successful.
     *
     * @param credentials the credentials to be authenticated
     * @return the generated authorization token
     * @throws AbstractAuthenticationFailedException if the authentication fails
     */
    String authenticateAndGenerateToken(Credentials credentials) throws AbstractAuthenticationFailedException;

    /**
     * Verifies the supplied verification information and generates an authorization token if successful.
     *
     * @param verification the verification information to be verified
     * @return the generated authorization token
     * @throws AbstractAuthenticationFailedException if the verification fails
     */
    String verifyAndGenerateToken(Verification verification) throws AbstractAuthenticationFailedException;

    /**
     * Generates an authorization token from the specified claims.
     *
     * @param claims the claims to be included in the authorization token
     * @return the generated authorization token
     */
    String generateToken(Claims claims);

    /**
     * Parses an authorization token and returns the claims contained within.
     *
     * @param token the authorization token to be parsed
     * @return the claims contained in the authorization token
     * @throws InvalidTokenException if the token is invalid or cannot be parsed
     */
    Claims parseToken(String token) throws InvalidTokenException;
}
