/*
 * Unchecked exception offering only the two standard RuntimeException constructors, with no extra
 * state.
 */
package app.core;

public final class SimpleRuntimeException extends RuntimeException {
    public SimpleRuntimeException() {
        super();
    }

    public SimpleRuntimeException(String message) {
        super(message);
    }
}
