/*
 * A Listener.Callback subtype that declares no members of its own.
 */
package app.core;

public interface FailureCallback extends Listener.Callback {
}
