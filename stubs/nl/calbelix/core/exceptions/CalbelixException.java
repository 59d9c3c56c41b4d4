/*
 * Stand-in for the maker's core library, which is not served: only the members this project calls.
 */
package nl.calbelix.core.exceptions;

/**
 * An unchecked exception of the Calbelix libraries.
 */
public class CalbelixException extends RuntimeException {

    /**
     * Returns a new exception.
     *
     * @param message Description of the failure.
     */
    public CalbelixException(final String message) {
        super(message);
    }
}
