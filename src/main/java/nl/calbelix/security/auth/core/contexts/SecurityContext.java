/*
 * Describes the caller of a request; the default methods derive membership, role and guest checks
 * from the abstract getters, so implementations supply only the data.
 */
package nl.calbelix.security.auth.core.contexts;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import nl.calbelix.core.datatype.Id;

import static nl.calbelix.security.auth.core.authorization.Roles.ADMIN;
import static nl.calbelix.security.auth.core.authorization.Roles.SUPER_USER;

public interface SecurityContext {

    String getRealm();

    String getLocaleId();

    Id getCredentialId();

    Optional<String> getCredentialName();

    Optional<String> getSubjectName();

    List<String> getRoles();

    Id getUserId();

    List<String> getGroupIds();

    default boolean isGroupMember(String groupId) {
        return getGroupIds().contains(groupId);
    }

    default boolean hasRole(String role) {
        return getRoles().contains(role);
    }

    default boolean isAdministrator() {
        return hasRole(ADMIN);
    }

    default boolean isSuperUser() {
        // True for either super-user or admin, so every administrator counts as a super user,
        // while isAdministrator requires admin itself.
        return getRoles().stream().anyMatch(Arrays.asList(ADMIN, SUPER_USER)::contains);
    }

    default boolean isGuest() {
        return !isAuthenticated();
    }

    /**
     * Rests only on a present credential name; roles and ids play no part.
     */
    default boolean isAuthenticated() {
        return getCredentialName().isPresent();
    }
}
