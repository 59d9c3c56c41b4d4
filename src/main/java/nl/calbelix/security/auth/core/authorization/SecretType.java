/*
 * Names the kinds of stored secret, each serialized by Jackson as its lowercase value.
 */
package nl.calbelix.security.auth.core.authorization;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Optional;
import java.util.stream.Stream;

public enum SecretType {

    PASSWORD("password"),

    GPG("gpg"),

    SSH("ssh");

    private final String value;

    SecretType(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return value;
    }

    /**
     * Matches case-insensitively against the value, so "SSH" finds SSH; a null or unknown name
     * gives an empty Optional.
     */
    public static Optional<SecretType> findByName(String name) {
        return Stream.of(SecretType.values())
                .filter(type -> type.toString().equalsIgnoreCase(name))
                .findFirst();
    }
}
