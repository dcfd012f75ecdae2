package app.core;

/**
 * Marker type: it extends Injector and adds no members of its own.
 */
public interface AppMarkerA extends Injector {
}
