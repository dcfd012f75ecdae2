package app.core;

/**
 * Marker type: it extends Injector.Factory and declares nothing further.
 */
public interface AppListenerI extends Injector.Factory {
}
