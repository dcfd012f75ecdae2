/*
 * Injection factory for ItemPresenter. create() returns one lazily built shared factory, and get()
 * builds a new presenter on each call.
 */
package app.core;

import dagger.internal.Factory;

public final class ItemAdapterFactory implements Factory<ItemPresenter> {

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
