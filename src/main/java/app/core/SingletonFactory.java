/*
 * A Dagger factory that returns a new TravelerProfileMapper on each get. The factory itself is one
 * shared instance, created when InstanceHolder is first loaded.
 */
package app.core;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory {


    @Override
    public final Object get() {
        return new TravelerProfileMapper();
    }

    public static SingletonFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {
        private static final SingletonFactory INSTANCE = new SingletonFactory();


    }
}
