package app.core;

import app.core.aWV;
import app.core.bkR;

/**
 * Builds a new AddTravellerViewModel on each get(), from the country provider and field validator
 * in that order.
 */
public final class NavigationStateFactory implements aWV {
    private final bkR<CountryProvider> navProvider;
    private final bkR<FieldValidator> stateProvider;

    private NavigationStateFactory(bkR<CountryProvider> provider, bkR<FieldValidator> provider2) {
        this.navProvider = provider;
        this.stateProvider = provider2;
    }

    public static NavigationStateFactory create(bkR<CountryProvider> provider, bkR<FieldValidator> provider2) {
        return new NavigationStateFactory(provider, provider2);
    }

    @Override
    public final Object get() {
        return new AddTravellerViewModel((CountryProvider) this.navProvider.get(), (FieldValidator) this.stateProvider.get());
    }
}
