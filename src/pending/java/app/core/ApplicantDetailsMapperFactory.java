package app.core;

/**
 * Every get resolves all three providers again and builds a new mapper from whatever they return
 * at that moment.
 */
public final class ApplicantDetailsMapperFactory implements InstanceFactory<ApplicantDetailsMapper> {
    private final Provider2<AliasFormMapper> repositoryProvider;
    private final Provider2<TravellerMapper> travellerMapperProvider;
    private final Provider2<AddressMapper> addressMapperProvider;

    private ApplicantDetailsMapperFactory(
            Provider2<AliasFormMapper> repositoryProvider,
            Provider2<TravellerMapper> travellerMapperProvider,
            Provider2<AddressMapper> addressMapperProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.travellerMapperProvider = travellerMapperProvider;
        this.addressMapperProvider = addressMapperProvider;
    }

    public static ApplicantDetailsMapperFactory create(
            Provider2<AliasFormMapper> repositoryProvider,
            Provider2<TravellerMapper> travellerMapperProvider,
            Provider2<AddressMapper> addressMapperProvider
    ) {
        return new ApplicantDetailsMapperFactory(repositoryProvider, travellerMapperProvider, addressMapperProvider);
    }

    @Override
    public ApplicantDetailsMapper get() {
        // The arguments are in constructor order: repository mapper, traveller mapper, then
        // address mapper.
        return new ApplicantDetailsMapper(
                repositoryProvider.get(),
                travellerMapperProvider.get(),
                addressMapperProvider.get()
        );
    }
}
