package nl.calbelix.security.auth.core.exceptions;

import java.util.Set;

import nl.calbelix.security.auth.core.verification.VerificationMethod;
import nl.calbelix.security.auth.core.verification.VerificationRequirement;

/**
 * An exception that occurs if the authentication process requires a second tier authentication.
 * Unlike the authentication failures, this is unchecked, so it can propagate through methods
 * that do not declare it.
 */
public class VerificationRequiredException extends RuntimeException {

    private final VerificationRequirement requirement;

    /**
     * Returns a new exception.
     *
     * @param token          A verification token.
     * @param allowedMethods Allowed verification methods.
     */
    public VerificationRequiredException(
            final String token,
            final Set<VerificationMethod> allowedMethods
    ) {
        // Uses the default requirement type "verification".
        this(new VerificationRequirement(token, allowedMethods));
    }

    /**
     * Returns a new exception.
     *
     * @param requirement A verification requirement.
     */
    public VerificationRequiredException(final VerificationRequirement requirement) {
        // No message is passed to the superclass, so getMessage() returns null; all details are in
        // the requirement.
        this.requirement = requirement;
    }

    /**
     * Returns the verification requirement.
     *
     * @return The verification requirement.
     */
    public VerificationRequirement getRequirement() {
        return requirement;
    }
}
