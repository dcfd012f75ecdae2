/*
 * AndroidInjector.Factory with no additions; create(Object) returns an AndroidInjector.
 */
package app.core;

import dagger.android.AndroidInjector;

public interface ApplicationFormatterCallback extends AndroidInjector.Factory<Object> {
}
