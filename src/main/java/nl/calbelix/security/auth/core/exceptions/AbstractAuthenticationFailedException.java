package nl.calbelix.security.auth.core.exceptions;

/**
 * An exception that occurs if the authentication process resulted in a failure.
 */
public abstract class AbstractAuthenticationFailedException extends Exception {

    /**
     * Returns a new exception with a description about the failure.
     *
     * @param message Description about the failure.
     */
    public AbstractAuthenticationFailedException(final String message) {
        // Subclasses are checked exceptions, so callers must catch or declare every authentication
        // failure.
        super(message);
    }

}
