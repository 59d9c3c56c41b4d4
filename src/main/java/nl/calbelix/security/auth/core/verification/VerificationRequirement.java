package nl.calbelix.security.auth.core.verification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Set;

/**
 * The data concerning a verification requirement.
 */
@JsonRootName("")
public class VerificationRequirement {

    @JsonProperty
    private String requirement;

    @JsonProperty
    private String token;

    @JsonProperty
    private Set<VerificationMethod> allowedMethods;

    /**
     * Returns a new requirement for verification.
     *
     * @param token          A token to provide during the verification process.
     * @param allowedMethods The allowed methods that may be used for verification.
     */
    public VerificationRequirement(final String token, final Set<VerificationMethod> allowedMethods) {
        // The type is always "verification" here; VerificationRequiredException uses this
        // constructor for its token-and-methods form.
        this.requirement = "verification";
        this.token = token;
        // The caller's set is stored by reference, so later changes to it show up here.
        this.allowedMethods = allowedMethods;
    }

    /**
     * Returns a new requirement of the given type.
     *
     * @param requirement    The type of requirement.
     * @param token          A token to provide during the verification process.
     * @param allowedMethods The allowed methods that may be used for verification.
     */
    public VerificationRequirement(
            final String requirement,
            final String token,
            final Set<VerificationMethod> allowedMethods
    ) {
        // The type is not checked; any string, including null, is stored and serialized as given.
        this.requirement = requirement;
        this.token = token;
        this.allowedMethods = allowedMethods;
    }

    /**
     * Returns the type of requirement.
     *
     * @return The type of requirement.
     */
    public String getRequirement() {
        return requirement;
    }

    /**
     * Returns the token to provide during the verification process.
     *
     * @return The token.
     */
    public String getToken() {
        return token;
    }

    /**
     * Returns the allowed methods that may be used for verification.
     *
     * @return The allowed methods.
     */
    public Set<VerificationMethod> getAllowedMethods() {
        return allowedMethods;
    }

}
