/*
 * Dagger factory for Defaults, shared through the one instance the nested Holder class creates on
 * first use; each get() still builds a new Defaults.
 */
package app.core;

import dagger.internal.Factory;

public final class DefaultsProvider implements Factory {
    public static DefaultsProvider getInstance() {
        return Holder.instance;
    }

    @Override
    public final Object get() {
        return new Defaults();
    }

    static final class Holder {
        private static final DefaultsProvider instance = new DefaultsProvider();
    }
}
