/*
 * Dagger factory held as a lazy singleton; its get returns a fresh DefaultModule on every call.
 */
package app.core;

import dagger.internal.Factory;

public final class AliasMapperFactory implements Factory {


    /**
     * The nested holder class defers creating the instance until getInstance first runs.
     */
    static final class Holder {
        private static final AliasMapperFactory instance = new AliasMapperFactory();
    }


    public static AliasMapperFactory getInstance() {
        return Holder.instance;
    }


    @Override
    public final DefaultModule get() {

        return new DefaultModule();
    }
}
