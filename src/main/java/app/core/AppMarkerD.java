package app.core;

import dagger.android.AndroidInjector;

/**
 * Marker type: it extends AndroidInjector<Object> and adds no members of its own.
 */
public interface AppMarkerD extends AndroidInjector<Object> {
}
