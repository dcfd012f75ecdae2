/*
 * Provider that builds a LocationViewModel from the context, validator and country provider held
 * in Lazy wrappers. It then sets the ApplicationDataProvider through ApplicationFragmentInjector
 * before returning the view model. Construction must come before that setter, because the setter
 * works on the finished instance.
 */
package app.core;

import android.content.Context;

public final class LocationViewModelFactory implements Provider {

    public static LocationViewModelFactory create(Lazy<Context> context, Lazy<Validator> config, Lazy<CountryProvider> countries, Lazy<ApplicationDataProvider> eb) {
        return new LocationViewModelFactory(context, config, countries, eb);
    }

    @Override
    public Object get() {
        LocationViewModel v = new LocationViewModel(contextProvider.get(), configProvider.get(), countryProvider.get());
        // The data provider is not a constructor argument, so it is set after construction; a view
        // model returned without this call would lack it.
        ApplicationFragmentInjector.setApplicationDataProvider(v, eventBusProvider.get());
        return v;
    }

    private LocationViewModelFactory(Lazy<Context> context, Lazy<Validator> config, Lazy<CountryProvider> countries, Lazy<ApplicationDataProvider> eb) {
        this.contextProvider = context;
        this.configProvider = config;
        this.countryProvider = countries;
        this.eventBusProvider = eb;
    }

    private final Lazy<Context> contextProvider;
    private final Lazy<Validator> configProvider;
    private final Lazy<CountryProvider> countryProvider;
    private final Lazy<ApplicationDataProvider> eventBusProvider;
}
