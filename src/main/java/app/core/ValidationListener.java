/*
 * Marker interface for validation listeners; it adds no members to Callback.Listener.
 */
package app.core;

public interface ValidationListener extends Callback.Listener {}
