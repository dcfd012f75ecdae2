package app.core;

/**
 * Builds a new FaqRepository per get(), with the ItemMapper the provider gives at that moment.
 */
public final class PsFactory implements Factory {
    private final Provider2<ItemMapper> itemMapper;

    private PsFactory(Provider2<ItemMapper> itemMapper) {
        this.itemMapper = itemMapper;
    }

    public static PsFactory create(Provider2<ItemMapper> itemMapper) {
        return new PsFactory(itemMapper);
    }

    @Override
    public final Object get() {
        ItemMapper itemMapper = this.itemMapper.get();
        return new FaqRepository(itemMapper);
    }
}
