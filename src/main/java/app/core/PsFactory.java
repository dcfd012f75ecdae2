package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FaqRepository per get(), with the ItemMapper the provider gives at that moment.
 */
public final class PsFactory implements Factory {
    private final Provider<ItemMapper> itemMapper;

    private PsFactory(Provider<ItemMapper> itemMapper) {
        this.itemMapper = itemMapper;
    }

    public static PsFactory create(Provider<ItemMapper> itemMapper) {
        return new PsFactory(itemMapper);
    }

    @Override
    public final Object get() {
        ItemMapper itemMapper = this.itemMapper.get();
        return new FaqRepository(itemMapper);
    }
}
