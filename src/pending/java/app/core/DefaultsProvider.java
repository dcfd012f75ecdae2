package app.core;

import app.core.aWV;

/**
 * One shared provider, created on first use by the holder class; every get() returns a new
 * Defaults.
 */
public final class DefaultsProvider implements aWV {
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
