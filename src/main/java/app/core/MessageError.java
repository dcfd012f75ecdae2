/*
 * An error that carries only a message string and passes null to the BaseError constructor.
 */
package app.core;

public final class MessageError extends BaseError {
    public final String message;

    public MessageError(final String message) {
        super(null);
        this.message = message;
    }
}
