/*
 * Adds no members to AndroidInjector, so it exposes only inject(Object).
 */
package app.core;

import dagger.android.AndroidInjector;

public interface ApplicationStore extends AndroidInjector<Object> {
}
