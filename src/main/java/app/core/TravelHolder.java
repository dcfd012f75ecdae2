package app.core;

import dagger.android.AndroidInjector;

/**
 * Declares no members of its own; everything it has comes from AndroidInjector.
 */
public interface TravelHolder extends AndroidInjector<Object> {
}
