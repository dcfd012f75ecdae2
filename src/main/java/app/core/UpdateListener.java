package app.core;

/**
 * Adds no members; it only narrows Listener to a distinct type.
 */
public interface UpdateListener extends Listener {
}
