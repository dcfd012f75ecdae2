package app.core;

/**
 * This is one shared instance, and every get call returns a new ItemPresenter.
 */
public final class ItemAdapterFactory implements InstanceFactory<ItemPresenter> {

    static final class Holder {
        private static final ItemAdapterFactory INSTANCE = new ItemAdapterFactory();
    }

    public static ItemAdapterFactory create() {
        return Holder.INSTANCE;
    }

    @Override
    public ItemPresenter get() {
        return new ItemPresenter();
    }
}
