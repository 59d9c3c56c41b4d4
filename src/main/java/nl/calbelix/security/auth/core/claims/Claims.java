package nl.calbelix.security.auth.core.claims;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The claims that an authorization token carries. The lists are mutable and never null, so
 * ClaimsBuilder appends to them.
 */
public class Claims {

    private String realm;

    private String localeId;

    private String issuer;

    private String subject;

    private final List<String> audience = new ArrayList<>();

    private Long expirationTime;

    private final List<String> authMethods = new ArrayList<>();

    private String subjectName;

    private String subjectId;

    private final List<String> roles = new ArrayList<>();

    private String userId;

    private final List<String> groupIds = new ArrayList<>();

    private final Map<String, String> customClaims = new HashMap<>();

    /**
     * Returns the realm that may use the token.
     *
     * @return The realm.
     */
    public String getRealm() {
        return realm;
    }

    /**
     * Sets the realm that may use the token.
     *
     * @param realm The realm.
     */
    public void setRealm(final String realm) {
        this.realm = realm;
    }

    /**
     * Returns the locale id of the subject.
     *
     * @return The locale id.
     */
    public String getLocaleId() {
        return localeId;
    }

    /**
     * Sets the locale id of the subject.
     *
     * @param localeId The locale id.
     */
    public void setLocaleId(final String localeId) {
        this.localeId = localeId;
    }

    /**
     * Returns the issuer of the token.
     *
     * @return The issuer.
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Sets the issuer of the token.
     *
     * @param issuer The issuer.
     */
    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    /**
     * Returns the subject, the credential name of the authenticated party.
     *
     * @return The subject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the subject, the credential name of the authenticated party.
     *
     * @param subject The subject.
     */
    public void setSubject(final String subject) {
        this.subject = subject;
    }

    /**
     * Returns the audience of the token.
     *
     * @return The audience, a mutable list.
     */
    public List<String> getAudience() {
        return audience;
    }

    /**
     * Returns the expiration time in epoch milliseconds.
     *
     * @return The expiration time, or null when the token does not expire.
     */
    public Long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Sets the expiration time in epoch milliseconds.
     *
     * @param expirationTime The expiration time.
     */
    public void setExpirationTime(final Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Returns the methods used to authenticate.
     *
     * @return The authentication methods, a mutable list.
     */
    public List<String> getAuthMethods() {
        return authMethods;
    }

    /**
     * Returns the display name of the subject.
     *
     * @return The subject name.
     */
    public String getSubjectName() {
        return subjectName;
    }

    /**
     * Sets the display name of the subject.
     *
     * @param subjectName The subject name.
     */
    public void setSubjectName(final String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Returns the id of the subject's credential.
     *
     * @return The subject id.
     */
    public String getSubjectId() {
        return subjectId;
    }

    /**
     * Sets the id of the subject's credential.
     *
     * @param subjectId The subject id.
     */
    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Returns the roles of the subject.
     *
     * @return The roles, a mutable list.
     */
    public List<String> getRoles() {
        return roles;
    }

    /**
     * Returns the id of the user.
     *
     * @return The user id.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the id of the user.
     *
     * @param userId The user id.
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Returns the ids of the groups that the user is a member of.
     *
     * @return The group ids, a mutable list.
     */
    public List<String> getGroupIds() {
        return groupIds;
    }

    /**
     * Returns the value of a custom claim.
     *
     * @param key The name of the claim.
     *
     * @return The value, or null when the claim is absent.
     */
    public String getCustomClaim(final String key) {
        return customClaims.get(key);
    }

    /**
     * Sets the value of a custom claim.
     *
     * @param key   The name of the claim.
     * @param value The value of the claim.
     */
    public void setCustomClaim(final String key, final String value) {
        customClaims.put(key, value);
    }

    /**
     * Returns all custom claims.
     *
     * @return The custom claims by name.
     */
    public Map<String, String> getCustomClaims() {
        return customClaims;
    }
}
