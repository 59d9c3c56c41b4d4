/*
 * Tests the bcrypt password hash service built from a rounds setting. It checks the hash prefix,
 * salting, verification, that verification takes the cost from the stored hash, that blank input
 * is refused, and the default cost of 12.
 */
package nl.calbelix.security.auth.core.hashing;

import java.util.Properties;

import nl.calbelix.core.settings.Settings;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BcryptPasswordHashServiceTest {

    /**
     * Builds the service through Settings with only the rounds key set, as it would be read from
     * configuration.
     */
    private static PasswordHashService withRounds(final String rounds) {
        final Properties properties = new Properties();
        properties.setProperty(BcryptSettings.KEY_ROUNDS, rounds);
        return new BcryptPasswordHashService(new BcryptSettings(new Settings(properties)));
    }

    @Test
    void hashesAndVerifiesPasswords() {
        final PasswordHashService service = withRounds("4");
        final String hash = service.hashPassword("secret");

        // The bcrypt prefix holds the cost as two digits, so rounds "4" gives "$04$".
        assertTrue(hash.startsWith("$2a$04$"));
        // Each call uses a fresh random salt, so hashing the same password twice gives different
        // strings.
        assertNotEquals(hash, service.hashPassword("secret"));
        assertTrue(service.verifyPassword("secret", hash));
        assertFalse(service.verifyPassword("Secret", hash));
    }

    @Test
    void readsTheCostFromTheHashAndRefusesBlankInput() {
        final String hash = withRounds("5").hashPassword("secret");
        final PasswordHashService service = withRounds("4");

        // A hash made at cost 5 verifies under a cost-4 service, so the cost is taken from the
        // hash, not from the settings.
        assertTrue(service.verifyPassword("secret", hash));
        assertFalse(service.verifyPassword(null, hash));
        assertFalse(service.verifyPassword("secret", " "));
        // Without the rounds key the cost defaults to 12.
        assertEquals(12, new BcryptSettings(new Settings(new Properties())).getRounds());
    }
}
