package app.core;

import dagger.android.AndroidInjector;

/**
 * Marker type: it extends AndroidInjector.Factory<Object> and declares nothing further.
 */
public interface AppListenerB extends AndroidInjector.Factory<Object> {
}
