/*
 * An empty final subclass of ModelTypes that adds no members.
 */
package app.core;

public final class ExtendedModelTypes extends ModelTypes {
}
