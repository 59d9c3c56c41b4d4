package nl.calbelix.security.auth.core.exceptions;

/**
 * An exception that occurs if the supplied application is not allowed to request authentication.
 */
public class AuthenticationNotAllowedException extends AbstractAuthenticationFailedException {

    /**
     * Returns a new exception.
     */
    public AuthenticationNotAllowedException() {
        // The message is fixed, so callers tell this failure apart by its type, not its text.
        super("Authentication via this application is not allowed.");
    }

}
