/*
 * Dagger factory that builds a new TravelerProfileConverter on each get call and hands it the
 * NameAliasMapper from the wrapped provider.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileMapperFactory implements Factory {
    private final Provider<NameAliasMapper> mapperProvider;

    private ProfileMapperFactory(Provider<NameAliasMapper> provider) {
        this.mapperProvider = provider;
    }

    /**
     * Static creation point, since the constructor is private.
     */
    public static ProfileMapperFactory create(Provider<NameAliasMapper> provider) {
        return new ProfileMapperFactory(provider);
    }


    @Override
    public final TravelerProfileConverter get() {
        return new TravelerProfileConverter(mapperProvider.get());
    }
}
