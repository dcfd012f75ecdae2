/*
 * Unchecked exception type with no fields or messages of its own.
 */
package app.core;

public final class InvalidStateException extends RuntimeException {
}
