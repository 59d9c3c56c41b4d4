/*
 * Tests the fluent claims builder. One chain of calls checks that audience and roles are appended
 * in call order rather than replaced, and that the expiration is set relative to the clock. The
 * other checks that null or empty arguments leave the earlier value in place instead of clearing
 * it.
 */
package nl.calbelix.security.auth.core.claims;

import java.util.List;

import nl.calbelix.security.auth.core.authorization.Roles;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClaimsBuilderTest {

    @Test
    void buildsClaimsByAppending() {
        // Read before build so the expected expiration window brackets the moment the builder read
        // the clock.
        final long before = System.currentTimeMillis();
        final Claims claims = ClaimsBuilder.forRealm("acme")
                .withSubject("alice")
                .withAudience("web")
                .withAudience(List.of("api"))
                .withRoles("reader")
                .asAdministrator()
                .asSuperUserIf(false)
                .withCustomClaim("team", "blue")
                .withExpirationTimeFromNow(30)
                .build();

        assertEquals("acme", claims.getRealm());
        assertEquals("alice", claims.getSubject());
        // Both audience overloads add to the same list: the String call gives "web", then the List
        // call appends "api".
        assertEquals(List.of("web", "api"), claims.getAudience());
        // asAdministrator appends Roles.ADMIN after "reader", while asSuperUserIf(false) adds no
        // role at all.
        assertEquals(List.of("reader", Roles.ADMIN), claims.getRoles());
        assertEquals("blue", claims.getCustomClaim("team"));
        final long expirationTime = claims.getExpirationTime();
        // Here 30 counts as minutes, 30 × 60 000 ms = 1 800 000 ms, so the expiration must lie
        // between before + 1 800 000 and now + 1 800 000.
        assertTrue(expirationTime >= before + 1_800_000L);
        assertTrue(expirationTime <= System.currentTimeMillis() + 1_800_000L);
    }

    @Test
    void ignoresNullAndEmptyInput() {
        final Claims claims = ClaimsBuilder.forRealm("acme")
                .withExpirationTime(5L)
                .withExpirationTime(null)
                .withAudience((List<String>) null)
                .withAuthMethods(List.of())
                .withRoles((List<String>) null)
                .asAdministratorIf(false)
                .build();

        // The later withExpirationTime(null) is ignored, so the earlier 5 is kept.
        assertEquals(5L, claims.getExpirationTime());
        assertTrue(claims.getAudience().isEmpty());
        assertTrue(claims.getAuthMethods().isEmpty());
        assertTrue(claims.getRoles().isEmpty());
    }
}
