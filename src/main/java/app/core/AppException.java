/*
 * Unchecked exception that carries only a message and adds no fields.
 */
package app.core;

public final class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
}
