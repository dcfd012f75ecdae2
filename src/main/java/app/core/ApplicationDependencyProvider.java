/*
 * AndroidInjector subtype adding no members; callers use the inherited inject(Object).
 */
package app.core;

import dagger.android.AndroidInjector;

public interface ApplicationDependencyProvider extends AndroidInjector<Object> {
}
