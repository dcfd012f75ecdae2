package app.core;

import dagger.android.AndroidInjector;

/**
 * Declares no members of its own; it only extends AndroidInjector.Factory<Object>.
 */
public interface PersonalInfoDelegate extends AndroidInjector.Factory<Object> {
}
