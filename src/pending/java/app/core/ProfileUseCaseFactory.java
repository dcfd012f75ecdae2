package app.core;

public final class ProfileUseCaseFactory implements Kh {
    private final Rt<TravellerDao> travellerRepositoryProvider;
    private final Rt<TravelerProfileConverter> profileMapperProvider;

    /**
     * Argument order is converter first, then TravellerDao, and create takes them in that order.
     */
    private ProfileUseCaseFactory(Rt<TravelerProfileConverter> provider, Rt<TravellerDao> provider2) {
        this.profileMapperProvider = provider;
        this.travellerRepositoryProvider = provider2;
    }

    public static ProfileUseCaseFactory create(Rt<TravelerProfileConverter> provider, Rt<TravellerDao> provider2) {
        return new ProfileUseCaseFactory(provider, provider2);
    }


    @Override
    public final TravellerPlaceRepository get() {
        return new TravellerPlaceRepository(profileMapperProvider.get(), travellerRepositoryProvider.get());
    }
}
