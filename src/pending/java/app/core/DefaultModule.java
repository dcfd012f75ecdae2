package app.core;

/**
 * Has no fields or methods; only its constructor carries the InjectMarker annotation.
 */
public final class DefaultModule {
  @InjectMarker
  public DefaultModule() {
  }
}
