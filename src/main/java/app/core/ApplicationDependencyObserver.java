/*
 * Declares nothing beyond AndroidInjector.Factory, which returns an injector from create(Object).
 */
package app.core;

import dagger.android.AndroidInjector;

public interface ApplicationDependencyObserver extends AndroidInjector.Factory<Object> {
}
