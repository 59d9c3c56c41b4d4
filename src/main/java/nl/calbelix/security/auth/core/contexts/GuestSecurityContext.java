/*
 * Security context for requests without credentials: it carries only a realm and a locale, reports
 * no roles or groups and empty ids, and since the credential name is always empty, isAuthenticated
 * is false and isGuest true.
 */
package nl.calbelix.security.auth.core.contexts;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import nl.calbelix.core.datatype.Id;

public class GuestSecurityContext implements SecurityContext {

    private final String realm;

    private final String localeId;

    public GuestSecurityContext(String realm, String localeId) {
        // A null realm becomes "" so getRealm never returns null; the locale is kept as given and
        // may be null.
        this.realm = Optional.ofNullable(realm).orElse("");
        this.localeId = localeId;
    }

    @Override
    public String getRealm() {
        return realm;
    }

    @Override
    public String getLocaleId() {
        return localeId;
    }

    @Override
    public Optional<String> getCredentialName() {
        return Optional.empty();
    }

    @Override
    public Optional<String> getSubjectName() {
        return Optional.empty();
    }

    @Override
    public Id getCredentialId() {
        return Id.empty();
    }

    @Override
    public List<String> getRoles() {
        // Collections.emptyList is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

    @Override
    public Id getUserId() {
        return Id.empty();
    }

    @Override
    public List<String> getGroupIds() {
        return Collections.emptyList();
    }
}
