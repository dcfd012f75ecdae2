package app.core;

import dagger.android.AndroidInjector;

/**
 * Declares no members of its own; everything it has comes from AndroidInjector.Factory.
 */
public interface ConsentListener extends AndroidInjector.Factory<Object> {
}
