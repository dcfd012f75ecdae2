/*
 * Inherits inject(Object) from AndroidInjector and declares nothing else.
 */
package app.core;

import dagger.android.AndroidInjector;

public interface ApplicationValidator extends AndroidInjector<Object> {
}
