package app.core;

/**
 * Callbacks the form session hands to the screens it starts. AppSessionCallback is the one the
 * session creates; it declares no members.
 */
public interface ComponentLauncher {
}
