/*
 * Unchecked wrapper for an IOException that records it as both the first and the last exception,
 * in public mutable fields.
 */
package app.core;

import java.io.IOException;

public final class WrappedIoException extends RuntimeException {
  public IOException firstException;
  public IOException lastException;

  public WrappedIoException(IOException t) {
    super(t);
    firstException = t;
    lastException = t;
  }
}
