/*
 * Dagger factory that builds a new FaceStatusRepository on each get call from a TravellerDao and a
 * DefaultModule taken from their providers.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TravellerAliasFactory implements Factory<FaceStatusRepository> {
    private final Provider<DefaultModule> aliasMapperProvider;
    private final Provider<TravellerDao> travellerRepositoryProvider;

    private TravellerAliasFactory(Provider<TravellerDao> provider, Provider<DefaultModule> provider2) {
        this.travellerRepositoryProvider = provider;
        this.aliasMapperProvider = provider2;
    }

    /**
     * The arguments come DAO first, then DefaultModule, which matches the constructor order get
     * uses.
     */
    public static TravellerAliasFactory create(Provider<TravellerDao> provider, Provider<DefaultModule> provider2) {
        return new TravellerAliasFactory(provider, provider2);
    }


    @Override
    public final FaceStatusRepository get() {
        return new FaceStatusRepository(travellerRepositoryProvider.get(), aliasMapperProvider.get());
    }
}
