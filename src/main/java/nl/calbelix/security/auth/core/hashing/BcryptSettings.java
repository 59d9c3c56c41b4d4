package nl.calbelix.security.auth.core.hashing;

import com.google.inject.Inject;

import nl.calbelix.core.settings.Settings;

/**
 * Settings for Bcrypt-related implementations.
 */
public class BcryptSettings {

    public static final String KEY_ROUNDS = "bcrypt.rounds";

    private static final int DEFAULT_ROUNDS = 12;

    private final Settings settings;

    /**
     * Returns a new settings object.
     *
     * @param settings Access to the application settings.
     */
    @Inject
    public BcryptSettings(final Settings settings) {
        this.settings = settings;
    }

    /**
     * Returns the number of rounds to use for Bcrypt operations.
     *
     * @return Number of Bcrypt rounds.
     */
    public int getRounds() {
        // Falls back to 12 when the key is absent. Bcrypt cost is exponential: 13 rounds take
        // about twice as long as 12.
        return settings.getInteger(KEY_ROUNDS).orElse(DEFAULT_ROUNDS);
    }

}
