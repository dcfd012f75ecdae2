/*
 * Dagger factory for RemoteConfigManager, reached through the single instance the nested Holder
 * class creates when it is first used. Every get() builds a new RemoteConfigManager.
 */
package app.core;

import dagger.internal.Factory;

public final class RemoteConfigManagerProvider implements Factory {
    public static RemoteConfigManagerProvider getInstance() {
        return Holder.instance;
    }

    @Override
    public final Object get() {
        return new RemoteConfigManager();
    }

    static final class Holder {
        private static final RemoteConfigManagerProvider instance = new RemoteConfigManagerProvider();
    }
}
