package app.core;

/**
 * Marker type: it extends Injector.Factory and declares nothing further.
 */
public interface AppListenerF extends Injector.Factory {
}
