package app.core;

import dagger.android.AndroidInjector;

/**
 * Adds no members of its own, so it only extends AndroidInjector.Factory<Object>.
 */
public interface FeatureSubcomponentU extends AndroidInjector.Factory<Object> {
}
