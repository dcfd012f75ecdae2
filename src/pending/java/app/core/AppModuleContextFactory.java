/*
 * Dagger factory that builds the application Context by passing the provided Application to
 * AppModule.provideApplicationContext on every get call. The module and the provider are fixed
 * when create builds the factory, and a null result throws NullPointerException instead of being
 * injected.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

import android.app.Application;
import android.content.Context;

public final class AppModuleContextFactory implements Factory<Context> {
    private final AppModule module;

    private final Provider<Application> applicationProvider;

    private AppModuleContextFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static AppModuleContextFactory create(AppModule module,
            Provider<Application> applicationProvider) {
        return new AppModuleContextFactory(module, applicationProvider);
    }

    @Override
    public Context get() {
        // The Application is fetched from its provider on each call and is not cached here.
        Context context = module.provideApplicationContext(applicationProvider.get());
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }
}
