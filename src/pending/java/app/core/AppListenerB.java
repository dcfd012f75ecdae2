package app.core;

/**
 * Marker type: it extends Injector.Factory and declares nothing further.
 */
public interface AppListenerB extends Injector.Factory {
}
