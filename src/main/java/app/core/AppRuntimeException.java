/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package app.core;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
