/*
 * Binding factory that asks an ApplicationRepositoryModule for a CountryProvider on every get call
 * and keeps nothing between calls.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

public final class CoreProviderFactory implements BindingFactory {
    private final ApplicationRepositoryModule module;

    private CoreProviderFactory(ApplicationRepositoryModule module) {
        this.module = module;
    }

    public static CoreProviderFactory create(ApplicationRepositoryModule module) {
        return new CoreProviderFactory(module);
    }

    @Override
    public final Object get() {
        CountryProvider countryProvider = module.provideCountryProvider();
        if (countryProvider != null) {
            return countryProvider;
        }
        // A null result from the module is turned into a NullPointerException instead of being
        // returned.
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
