package nl.calbelix.security.auth.core.exceptions;

/**
 * An exception that occurs if the given credential(s) result in a failure.
 */
public class InvalidCredentialException extends AbstractAuthenticationFailedException {

    /**
     * Returns a new exception.
     */
    public InvalidCredentialException() {
        // The message is the same whichever credential failed.
        super("The given credentials are invalid.");
    }

}
