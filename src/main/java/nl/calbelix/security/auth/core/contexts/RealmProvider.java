/*
 * Supplies the current request's realm for injection as a plain String, reading it from the
 * request-scoped SecurityContext each time get is called.
 */
package nl.calbelix.security.auth.core.contexts;

import com.google.inject.Inject;

import dev.resteasy.guice.RequestScoped;

import jakarta.inject.Provider;

@RequestScoped
public class RealmProvider implements Provider<String> {

    private final SecurityContext securityContext;

    @Inject
    public RealmProvider(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    @Override
    public String get() {
        return securityContext.getRealm();
    }
}
