/*
 * A Dagger Android injector over Object that declares no members beyond those it inherits.
 */
package app.core;

import dagger.android.AndroidInjector;

public interface FeatureSubcomponentW extends AndroidInjector<Object>{
}
