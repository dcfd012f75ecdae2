package app.core;

public final class TravellerAliasFactory implements Kh {
    private final Rt<DefaultModule> aliasMapperProvider;
    private final Rt<TravellerDao> travellerRepositoryProvider;

    private TravellerAliasFactory(Rt<TravellerDao> provider, Rt<DefaultModule> provider2) {
        this.travellerRepositoryProvider = provider;
        this.aliasMapperProvider = provider2;
    }

    public static TravellerAliasFactory create(Rt<TravellerDao> provider, Rt<DefaultModule> provider2) {
        return new TravellerAliasFactory(provider, provider2);
    }


    /**
     * Argument order is DAO first, then DefaultModule, and create keeps this same order.
     */
    @Override
    public final FaceStatusRepository get() {
        return new FaceStatusRepository(travellerRepositoryProvider.get(), aliasMapperProvider.get());
    }
}
