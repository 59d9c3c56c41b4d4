package nl.calbelix.security.auth.core.exceptions;

/**
 * An exception that occurs if the account related to the credentials is disabled.
 */
public class DisabledAccountException extends AbstractAuthenticationFailedException {

    /**
     * Returns a new exception.
     */
    public DisabledAccountException() {
        // The message is fixed and carries no account details.
        super("The account is disabled.");
    }

}
