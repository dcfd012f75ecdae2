/*
 * Single-method interface for types that expose a Registry through getActivityResultRegistry.
 */
package app.core;

public interface ActivityResultOwner {
    Registry getActivityResultRegistry();
}
