package app.core;

/**
 * Adds no members of its own, so it only extends FeatureComponent.
 */
public interface FeatureSubcomponentT extends FeatureComponent {
}
