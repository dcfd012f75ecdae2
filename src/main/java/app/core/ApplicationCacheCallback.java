/*
 * Adds nothing to AndroidInjector.Factory, whose create(Object) returns an AndroidInjector.
 */
package app.core;

import dagger.android.AndroidInjector;

public interface ApplicationCacheCallback extends AndroidInjector.Factory<Object> {
}
