/*
 * An empty, non-final base class; ExtendedModelTypes extends it.
 */
package app.core;

public class ModelTypes {
}
