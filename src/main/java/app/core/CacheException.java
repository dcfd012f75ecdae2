/*
 * Unchecked exception for cache failures, made with or without a message.
 */
package app.core;

public class CacheException extends RuntimeException {
    public CacheException() {
    }

    public CacheException(String message) {
        super(message);
    }
}
