/*
 * Marker interface extending Injector and declaring no members of its own.
 */
package app.core;

public interface AppMarkerC2 extends Injector {
}
