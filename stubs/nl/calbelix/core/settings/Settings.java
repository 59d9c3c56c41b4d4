/*
 * Stand-in for the maker's core library, which is not served: only the members this project calls.
 */
package nl.calbelix.core.settings;

import java.util.Optional;
import java.util.Properties;

/**
 * Access to the application settings, read from the properties that the caller passes in.
 */
public class Settings {

    private final Properties properties;

    /**
     * Returns new settings.
     *
     * @param properties The application's properties.
     */
    public Settings(final Properties properties) {
        this.properties = properties;
    }

    /**
     * Returns the value of the given key.
     *
     * @param key The key of the setting.
     *
     * @return The value, or empty when the key is absent.
     */
    public Optional<String> getString(final String key) {
        return Optional.ofNullable(properties.getProperty(key));
    }

    /**
     * Returns the value of the given key as a number.
     *
     * @param key The key of the setting.
     *
     * @return The value, or empty when the key is absent.
     */
    public Optional<Integer> getInteger(final String key) {
        return getString(key).map(Integer::valueOf);
    }
}
