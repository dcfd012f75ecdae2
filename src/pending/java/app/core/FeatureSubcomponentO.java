package app.core;

/**
 * Adds no members of its own, so it only extends FeatureComponent.Builder.
 */
public interface FeatureSubcomponentO extends FeatureComponent.Builder {

}
