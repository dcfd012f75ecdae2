/*
 * Dagger factory that builds a new TravellerPlaceRepository on each get call from a
 * TravelerProfileConverter and a TravellerDao, each fetched from its provider at that moment.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileUseCaseFactory implements Factory {
    private final Provider<TravellerDao> travellerRepositoryProvider;
    private final Provider<TravelerProfileConverter> profileMapperProvider;

    /**
     * The arguments come converter first, then DAO, the same order get passes them on, although
     * the fields are declared the other way round.
     */
    private ProfileUseCaseFactory(Provider<TravelerProfileConverter> provider, Provider<TravellerDao> provider2) {
        this.profileMapperProvider = provider;
        this.travellerRepositoryProvider = provider2;
    }

    public static ProfileUseCaseFactory create(Provider<TravelerProfileConverter> provider, Provider<TravellerDao> provider2) {
        return new ProfileUseCaseFactory(provider, provider2);
    }


    @Override
    public final TravellerPlaceRepository get() {
        return new TravellerPlaceRepository(profileMapperProvider.get(), travellerRepositoryProvider.get());
    }
}
