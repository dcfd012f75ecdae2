/*
 * Defines an unchecked exception, built with or without a detail message.
 */
package app.core;

public class CipherRuntimeException extends RuntimeException {

    public CipherRuntimeException() {
    }

    public CipherRuntimeException(String detailMessage) {
        super(detailMessage);
    }

}
