/*
 * Dagger factory that asks its AppModule for a Client on every get, with no caching, and throws
 * NullPointerException when the module returns null.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

public final class AppModuleProviderFactory implements Factory<Client> {
    private final AppModule module;

    private AppModuleProviderFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The only way to build the factory, because the constructor is private.
     */
    public static AppModuleProviderFactory create(AppModule module) {
        return new AppModuleProviderFactory(module);
    }

    @Override
    public Client get() {
        Client client = module.provideClient();
        if (client == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return client;
    }
}
