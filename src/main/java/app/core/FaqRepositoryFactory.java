/*
 * Dagger factory that builds a FaqRepository around an ItemMapper.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaqRepositoryFactory implements Factory {
    private final Provider<ItemMapper> itemMapper;

    private FaqRepositoryFactory(Provider<ItemMapper> itemMapper) {
        this.itemMapper = itemMapper;
    }

    public static FaqRepositoryFactory create(Provider<ItemMapper> itemMapper) {
        return new FaqRepositoryFactory(itemMapper);
    }

    @Override
    public final Object get() {
        // The mapper is requested from the provider on every get, so whether repositories share
        // one mapper depends on the provider's scope.
        ItemMapper itemMapper = this.itemMapper.get();
        return new FaqRepository(itemMapper);
    }
}
