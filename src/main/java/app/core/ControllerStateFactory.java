/*
 * Dagger factory that builds a new ControllerStateHolder on each get(). It asks the provider for a
 * TravellerDao at that moment. Instances are made only through the static create().
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ControllerStateFactory implements Factory<ControllerStateHolder> {
    private final Provider<TravellerDao> stateProvider;

    private ControllerStateFactory(Provider<TravellerDao> provider) {
        this.stateProvider = provider;
    }

    public static ControllerStateFactory create(Provider<TravellerDao> provider) {
        return new ControllerStateFactory(provider);
    }

    @Override
    public final ControllerStateHolder get() {
        return new ControllerStateHolder(this.stateProvider.get());
    }
}
