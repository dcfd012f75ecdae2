/*
 * Hands out the AppModule's navigator through a static method that throws NullPointerException
 * when the module returns null.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

public final class NavigatorFactory implements Factory {
	private AppModule appModule;

	@Override
	public Object get() {
		throw null;
	}

	public static TravelNavigator provideNavigator(AppModule instance) {
		TravelNavigator navigator = instance.provideNavigator();
		if (navigator == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		} else {
			return navigator;
		}
	}
}
