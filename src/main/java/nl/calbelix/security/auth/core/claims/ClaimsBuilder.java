/*
 * Assembles a Claims object through a fluent chain that starts at forRealm and ends at build.
 * Every call writes straight into the single Claims instance the builder holds, so build returns
 * that same object rather than a snapshot, and later calls on the builder still change it. The
 * collection setters add to the existing contents instead of replacing them, so repeated calls
 * accumulate audience, auth methods, roles and group ids.
 */
package nl.calbelix.security.auth.core.claims;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import nl.calbelix.security.auth.core.authorization.Roles;

public class ClaimsBuilder {

    /**
     * The one instance every setter writes to and that both build and getClaims return.
     */
    private final Claims claims = new Claims();

    /**
     * Package-private, so code outside the package has to start from forRealm.
     */
    ClaimsBuilder() {
    }

    public static ClaimsBuilder forRealm(String realm) {
        return new ClaimsBuilder().withRealm(realm);
    }

    protected ClaimsBuilder withRealm(String realm) {
        claims.setRealm(realm);
        return this;
    }

    public ClaimsBuilder withLocaleId(String localeId) {
        claims.setLocaleId(localeId);
        return this;
    }

    public ClaimsBuilder withIssuer(String issuer) {
        claims.setIssuer(issuer);
        return this;
    }

    public ClaimsBuilder withSubject(String subject) {
        claims.setSubject(subject);
        return this;
    }

    public ClaimsBuilder withAudience(String... audience) {
        return withAudience(Arrays.asList(audience));
    }

    /**
     * A null collection is skipped, leaving the audience as it was.
     */
    public ClaimsBuilder withAudience(Collection<String> audience) {
        if (audience != null) {
            claims.getAudience().addAll(audience);
        }

        return this;
    }

    /**
     * Null leaves any earlier expiration in place, so an optional value can be passed without
     * checking it first.
     */
    public ClaimsBuilder withExpirationTime(Long expirationTime) {
        if (expirationTime != null) {
            claims.setExpirationTime(expirationTime);
        }

        return this;
    }

    /**
     * Stores epoch milliseconds: an offset of 30 at current time T gives T + 1,800,000, and a
     * negative offset gives a time already past.
     */
    public ClaimsBuilder withExpirationTimeFromNow(int offsetInMinutes) {
        long time = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(offsetInMinutes);
        claims.setExpirationTime(time);
        return this;
    }

    public ClaimsBuilder withAuthMethods(String... methods) {
        return withAuthMethods(Arrays.asList(methods));
    }

    /**
     * Null or empty input adds nothing.
     */
    public ClaimsBuilder withAuthMethods(Collection<String> methods) {
        if (methods != null && !methods.isEmpty()) {
            claims.getAuthMethods().addAll(methods);
        }

        return this;
    }

    public ClaimsBuilder withSubjectName(String subjectName) {
        claims.setSubjectName(subjectName);
        return this;
    }

    public ClaimsBuilder withSubjectId(String subjectId) {
        claims.setSubjectId(subjectId);
        return this;
    }

    public ClaimsBuilder withRoles(String... roles) {
        return withRoles(Arrays.asList(roles));
    }

    public ClaimsBuilder withRoles(Collection<String> roles) {
        if (roles != null && !roles.isEmpty()) {
            claims.getRoles().addAll(roles);
        }

        return this;
    }

    public ClaimsBuilder withUserId(String userId) {
        claims.setUserId(userId);
        return this;
    }

    public ClaimsBuilder withGroupIds(String... groupIds) {
        return withGroupIds(Arrays.asList(groupIds));
    }

    /**
     * Requires a non-null collection, since it is handed straight to addAll without the guard the
     * other collection setters have.
     */
    public ClaimsBuilder withGroupIds(Collection<String> groupIds) {
        claims.getGroupIds().addAll(groupIds);
        return this;
    }

    public ClaimsBuilder asAdministrator() {
        return asAdministratorIf(true);
    }

    /**
     * A false check leaves the roles unchanged, so a condition can be applied without breaking the
     * chain.
     */
    public ClaimsBuilder asAdministratorIf(boolean check) {
        if (check) {
            claims.getRoles().add(Roles.ADMIN);
        }

        return this;
    }

    /**
     * Adds the role unconditionally; SecurityContext.isSuperUser also accepts admin, so
     * asAdministrator alone already passes that check.
     */
    public ClaimsBuilder asSuperUser() {
        claims.getRoles().add(Roles.SUPER_USER);
        return this;
    }

    public ClaimsBuilder asSuperUserIf(boolean check) {
        if (check) {
            claims.getRoles().add(Roles.SUPER_USER);
        }

        return this;
    }

    public ClaimsBuilder withCustomClaim(String key, String value) {
        claims.setCustomClaim(key, value);
        return this;
    }

    /**
     * Returns the same object as build.
     */
    @Deprecated
    public Claims getClaims() {
        return claims;
    }

    public Claims build() {
        return claims;
    }
}
