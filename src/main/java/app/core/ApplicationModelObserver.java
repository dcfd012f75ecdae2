package app.core;

import dagger.android.AndroidInjector;

/**
 * Declares no members of its own; everything it has comes from AndroidInjector.Factory.
 */
public interface ApplicationModelObserver extends AndroidInjector.Factory<Object> {
}
