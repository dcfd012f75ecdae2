/*
 * Dagger factory kept as a lazily created singleton; every get returns a new ItemMapper, which
 * holds no state.
 */
package app.core;

import dagger.internal.Factory;

public final class ItemMapperFactory implements Factory {

    static final class SingletonHolder {
        private static final ItemMapperFactory instance = new ItemMapperFactory();
    }

    public static ItemMapperFactory getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public final Object get() {
        return new ItemMapper();
    }
}
