/*
 * Tests the two security contexts. A context built from claims reports the subject's identity,
 * roles and groups, and falls back to its own or empty realm and locale values. A guest context
 * carries no identity. The last test wires a request-scoped guest context into Guice with the
 * RESTEasy request scope. It then checks that the bound String provider yields the realm of
 * whichever request is current.
 */
package nl.calbelix.security.auth.core.contexts;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

import dev.resteasy.guice.RequestScoped;
import dev.resteasy.guice.ext.RequestScopeModule;

import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MultivaluedHashMap;

import java.util.HashMap;
import java.util.List;

import nl.calbelix.core.datatype.Id;
import nl.calbelix.security.auth.core.claims.Claims;
import nl.calbelix.security.auth.core.claims.ClaimsBuilder;

import org.jboss.resteasy.core.ResteasyContext;
import org.jboss.resteasy.specimpl.ResteasyHttpHeaders;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SecurityContextTest {

    @Test
    void claimsGiveTheRequestsIdentity() {
        final Claims claims = ClaimsBuilder.forRealm(" ")
                .withSubject("alice")
                .withSubjectName("Alice")
                .withSubjectId("7")
                .withUserId("u1")
                .withGroupIds("g1")
                .withRoles("reader")
                .asSuperUser()
                .build();
        // The claims realm is blank, and the context reports the "default" passed here in its
        // place. The locale comes only from this third argument.
        final SecurityContext context = new ClaimsBasedSecurityContext(claims, "default", "nl");

        assertEquals("default", context.getRealm());
        assertEquals("nl", context.getLocaleId());
        assertEquals("alice", context.getCredentialName().orElseThrow());
        assertEquals("Alice", context.getSubjectName().orElseThrow());
        // withSubjectId feeds the credential id and withUserId the user id. Both are wrapped as Id
        // values, which compare by their string.
        assertEquals(Id.of("7"), context.getCredentialId());
        assertEquals(Id.of("u1"), context.getUserId());
        assertTrue(context.isAuthenticated());
        assertFalse(context.isGuest());
        assertTrue(context.hasRole("reader"));
        // asSuperUser grants super user but not administrator, whereas the next test shows that
        // administrator implies super user.
        assertTrue(context.isSuperUser());
        assertFalse(context.isAdministrator());
        assertTrue(context.isGroupMember("g1"));
        assertFalse(context.isGroupMember("g2"));
    }

    @Test
    void rolesAloneDoNotAuthenticate() {
        // Claims with a role but no subject; the one-argument constructor leaves realm and locale
        // to fall back to empty strings.
        final Claims claims = ClaimsBuilder.forRealm(null).asAdministrator().build();
        final SecurityContext context = new ClaimsBasedSecurityContext(claims);

        assertEquals("", context.getRealm());
        assertEquals("", context.getLocaleId());
        // Without a subject the context is a guest, even though it still reports the administrator
        // role.
        assertTrue(context.isGuest());
        assertTrue(context.isAdministrator());
        assertTrue(context.isSuperUser());
        assertEquals(Id.empty(), context.getCredentialId());
        // Clearing the list returned by the context must leave the claims' own roles untouched, so
        // the two do not share one list.
        context.getRoles().clear();
        assertEquals(List.of("admin"), claims.getRoles());
    }

    @Test
    void guestHasNoIdentity() {
        final SecurityContext context = new GuestSecurityContext(null, null);

        assertEquals("", context.getRealm());
        // A null realm becomes "", but the null locale is passed through unchanged.
        assertNull(context.getLocaleId());
        assertTrue(context.isGuest());
        assertFalse(context.isSuperUser());
        assertTrue(context.getGroupIds().isEmpty());
        assertEquals(Id.empty(), context.getUserId());
    }

    @Test
    void injectsTheRealmOfTheCurrentRequest() {
        // RequestScopeModule makes @RequestScoped usable, so securityContext is built anew from
        // the headers of each request.
        final Injector injector = Guice.createInjector(new RequestScopeModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(String.class).toProvider(RealmProvider.class);
            }

            @Provides
            @RequestScoped
            SecurityContext securityContext(final HttpHeaders headers) {
                return new GuestSecurityContext(headers.getHeaderString("X-Realm"), null);
            }
        });

        // Two lookups in a row with different headers; the second must return "globex", so no
        // context from the first request may be reused.
        assertEquals("acme", realmOfRequest(injector, "acme"));
        assertEquals("globex", realmOfRequest(injector, "globex"));
    }

    private static String realmOfRequest(final Injector injector, final String realm) {
        // Each lookup runs in its own context level, which the finally block removes even when
        // getInstance throws, so the next call starts without the previous headers.
        ResteasyContext.pushContextDataMap(new HashMap<>());
        try {
            final MultivaluedHashMap<String, String> headers = new MultivaluedHashMap<>();
            headers.putSingle("X-Realm", realm);
            // The HttpHeaders that securityContext receives are the ones pushed here, which carry
            // the realm header.
            ResteasyContext.pushContext(HttpHeaders.class, new ResteasyHttpHeaders(headers));
            return injector.getInstance(String.class);
        } finally {
            ResteasyContext.removeContextDataLevel();
        }
    }
}
