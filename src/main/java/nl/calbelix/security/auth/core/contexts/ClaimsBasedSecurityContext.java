/*
 * Exposes the claims of one request's token as a SecurityContext, falling back to default values
 * when the realm or locale in the claims is blank. The role and group lists are copied on each
 * call, so callers can change what they get back without altering the claims.
 */
package nl.calbelix.security.auth.core.contexts;

import dev.resteasy.guice.RequestScoped;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import nl.calbelix.core.datatype.Id;
import nl.calbelix.security.auth.core.claims.Claims;

import org.apache.commons.lang3.StringUtils;

@RequestScoped
public class ClaimsBasedSecurityContext implements SecurityContext {

    private final Claims claims;

    private final String defaultRealm;

    private final String defaultLocaleId;

    public ClaimsBasedSecurityContext(Claims claims, String defaultRealm, String defaultLocaleId) {
        this.claims = claims;
        this.defaultRealm = defaultRealm;
        this.defaultLocaleId = defaultLocaleId;
    }

    /**
     * Takes the defaults from the claims themselves, with null becoming "". A realm of "  " is
     * therefore its own default, so getRealm fails the blank check and still returns "  ".
     */
    public ClaimsBasedSecurityContext(Claims claims) {
        this.claims = claims;
        this.defaultRealm = Optional.ofNullable(claims.getRealm()).orElse("");
        this.defaultLocaleId = Optional.ofNullable(claims.getLocaleId()).orElse("");
    }

    public Claims getClaims() {
        return claims;
    }

    @Override
    public String getRealm() {
        String realm = claims.getRealm();
        // Blank covers null, empty and whitespace-only values.
        return StringUtils.isNotBlank(realm) ? realm : defaultRealm;
    }

    @Override
    public String getLocaleId() {
        String localeId = claims.getLocaleId();
        return StringUtils.isNotBlank(localeId) ? localeId : defaultLocaleId;
    }

    @Override
    public Optional<String> getCredentialName() {
        // The subject serves as the credential name, so claims without a subject make
        // SecurityContext.isAuthenticated return false and isGuest true.
        return Optional.ofNullable(claims.getSubject());
    }

    @Override
    public Optional<String> getSubjectName() {
        return Optional.ofNullable(claims.getSubjectName());
    }

    @Override
    public Id getCredentialId() {
        return Id.of(claims.getSubjectId());
    }

    @Override
    public List<String> getRoles() {
        // A new list each call.
        return new ArrayList<>(claims.getRoles());
    }

    @Override
    public Id getUserId() {
        return Id.of(claims.getUserId());
    }

    @Override
    public List<String> getGroupIds() {
        return new ArrayList<>(claims.getGroupIds());
    }
}
