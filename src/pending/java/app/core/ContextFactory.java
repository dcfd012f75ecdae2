/*
 * Factory that gets the application from its provider on each get call, asks AppModule for the
 * application context, and refuses a null result with NullPointerException.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

import android.app.Application;
import android.content.Context;

public final class ContextFactory implements Factory {
	private final AppModule appModule;
	private final Provider2<Application> applicationProvider;

	/**
	 * Private; instances come from create.
	 */
	private ContextFactory(AppModule appModule, Provider2<Application> applicationProvider) {
		this.appModule = appModule;
		this.applicationProvider = applicationProvider;
	}

	@Override
	public Object get() {
		// The provider is queried on every call, so nothing is cached here.
		Context context = this.appModule.provideApplicationContext(this.applicationProvider.get());
		if (context == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		} else {
			return context;
		}
	}

	public static ContextFactory create(AppModule appModule, Provider2<Application> applicationProvider) {
		return new ContextFactory(appModule, applicationProvider);
	}
}
