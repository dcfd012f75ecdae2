package app.core;

import dagger.android.AndroidInjector;

/**
 * Adds nothing beyond AndroidInjector<Object>, whose inject method takes any object.
 */
public interface PersonalInfoRouter extends AndroidInjector<Object> {
}
