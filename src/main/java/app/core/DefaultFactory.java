/*
 * Injection factory that returns a fresh ApplicationLoader on every get; the factory itself is one
 * instance, created on first use through a holder class.
 */
package app.core;

import dagger.internal.Factory;

public final class DefaultFactory implements Factory {
    public static DefaultFactory getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final Object get() {
        return new ApplicationLoader();
    }

    private static final class InstanceHolder {
        private static final DefaultFactory instance = new DefaultFactory();
    }
}
