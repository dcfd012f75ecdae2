/*
 * Binding factory that builds an ApplicationRepository3 through the module's provideRepository. It
 * feeds that method from a Client source and an EntityMappers source, both read on every get call.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

public final class RepositoryProviderFactory implements BindingFactory {
    private final ApplicationRepositoryModule module;
    private final InstanceSource<Client> cacheProvider;
    private final InstanceSource<EntityMappers> dbProvider;

    private RepositoryProviderFactory(ApplicationRepositoryModule module, InstanceSource<Client> cache, InstanceSource<EntityMappers> db) {
        this.module = module;
        this.cacheProvider = cache;
        this.dbProvider = db;
    }

    public static RepositoryProviderFactory create(ApplicationRepositoryModule module, InstanceSource<Client> cache, InstanceSource<EntityMappers> db) {
        return new RepositoryProviderFactory(module, cache, db);
    }

    @Override
    public final Object get() {
        // Java evaluates arguments left to right, so the Client source is queried before the
        // EntityMappers source. A null repository throws the NullPointerException below.
        ApplicationRepository3 provideRepository = module.provideRepository(cacheProvider.get(), dbProvider.get());
        if (provideRepository != null) {
            return provideRepository;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
