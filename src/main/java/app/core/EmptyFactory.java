/*
 * Dagger factory kept as a lazily created singleton; every get call returns a new
 * EmptyFactoryHolder rather than a shared one.
 */
package app.core;

import dagger.internal.Factory;

public final class EmptyFactory implements Factory {

    static final class SingletonHolder {
        private static final EmptyFactory instance = new EmptyFactory();
    }

    public static EmptyFactory getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public final Object get() {
        return new EmptyFactoryHolder();
    }
}
