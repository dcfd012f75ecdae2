/*
 * Adds no members to AndroidInjector<Object>; its inject accepts any object.
 */
package app.core;

import dagger.android.AndroidInjector;

public interface PersonalInfoComponent extends AndroidInjector<Object> {
}
