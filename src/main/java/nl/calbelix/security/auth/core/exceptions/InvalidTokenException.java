package nl.calbelix.security.auth.core.exceptions;

/**
 * An exception that occurs if the given token is invalid.
 */
public class InvalidTokenException extends AbstractAuthenticationFailedException {

    /**
     * Returns a new exception.
     *
     * @param reason A reason why the token is invalid.
     */
    public InvalidTokenException(final String reason) {
        // A null reason is appended as the text "null" after the colon.
        super("The token is invalid: " + reason);
    }
}
