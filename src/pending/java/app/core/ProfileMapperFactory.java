package app.core;

public final class ProfileMapperFactory implements Kh {
    private final Rt<NameAliasMapper> mapperProvider;

    private ProfileMapperFactory(Rt<NameAliasMapper> provider) {
        this.mapperProvider = provider;
    }

    public static ProfileMapperFactory create(Rt<NameAliasMapper> provider) {
        return new ProfileMapperFactory(provider);
    }


    /**
     * Each converter gets its own NameAliasMapper from the provider, which maps the alias list.
     */
    @Override
    public final TravelerProfileConverter get() {
        return new TravelerProfileConverter(mapperProvider.get());
    }
}
