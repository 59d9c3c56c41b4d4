package nl.calbelix.security.auth.core.verification;

/**
 * The second factor of a login: the token of a verification requirement, the method used and the
 * code.
 */
public class Verification {

    private final String token;

    private final VerificationMethod method;

    private final String code;

    /**
     * Returns a new verification.
     *
     * @param token  The token of the verification requirement.
     * @param method The verification method used.
     * @param code   The code to verify.
     */
    public Verification(final String token, final VerificationMethod method, final String code) {
        this.token = token;
        this.method = method;
        this.code = code;
    }

    /**
     * Returns the token of the verification requirement.
     *
     * @return The token.
     */
    public String getToken() {
        return token;
    }

    /**
     * Returns the verification method used.
     *
     * @return The verification method.
     */
    public VerificationMethod getMethod() {
        return method;
    }

    /**
     * Returns the code to verify.
     *
     * @return The code.
     */
    public String getCode() {
        return code;
    }
}
