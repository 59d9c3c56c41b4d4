/*
 * Stand-in for the maker's core library, which is not served: only the members this project calls.
 */
package nl.calbelix.core.datatype;

import java.util.Objects;

/**
 * An identifier that may be empty; two ids are equal when their values are.
 */
public final class Id {

    private static final Id EMPTY = new Id(null);

    private final String value;

    private Id(final String value) {
        this.value = value;
    }

    /**
     * Returns the id with the given value; a null value gives the empty id.
     *
     * @param value The value of the id.
     *
     * @return The id.
     */
    public static Id of(final String value) {
        return value == null ? EMPTY : new Id(value);
    }

    /**
     * Returns the empty id.
     *
     * @return The empty id.
     */
    public static Id empty() {
        return EMPTY;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Id && Objects.equals(value, ((Id) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
