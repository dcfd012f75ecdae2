/*
 * Injection factory for ApplicantDetailsMapper. It stores three providers at construction and
 * resolves them only inside get(). Every call therefore asks each provider for its dependency and
 * builds a new mapper from the results.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApplicantDetailsMapperFactory implements Factory<ApplicantDetailsMapper> {
    private final Provider<AliasFormMapper> repositoryProvider;
    private final Provider<TravellerMapper2> travellerMapperProvider;
    private final Provider<AddressMapper> addressMapperProvider;

    private ApplicantDetailsMapperFactory(
            Provider<AliasFormMapper> repositoryProvider,
            Provider<TravellerMapper2> travellerMapperProvider,
            Provider<AddressMapper> addressMapperProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.travellerMapperProvider = travellerMapperProvider;
        this.addressMapperProvider = addressMapperProvider;
    }

    /**
     * The only way to obtain the factory, since the constructor is private.
     */
    public static ApplicantDetailsMapperFactory create(
            Provider<AliasFormMapper> repositoryProvider,
            Provider<TravellerMapper2> travellerMapperProvider,
            Provider<AddressMapper> addressMapperProvider
    ) {
        return new ApplicantDetailsMapperFactory(repositoryProvider, travellerMapperProvider, addressMapperProvider);
    }

    @Override
    public ApplicantDetailsMapper get() {
        // Provider order matches the constructor: AliasFormMapper, TravellerMapper2,
        // AddressMapper. A null from any of them makes the constructor throw NullPointerException.
        return new ApplicantDetailsMapper(
                repositoryProvider.get(),
                travellerMapperProvider.get(),
                addressMapperProvider.get()
        );
    }
}
