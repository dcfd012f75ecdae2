/*
 * Dagger factory that builds a new AliasFormMapper on each get call and takes the Context from the
 * wrapped provider at that moment.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

public final class AliasFormMapperFactory implements Factory {
    private final Provider<Context> contextProvider;

    private AliasFormMapperFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    /**
     * This is the only way to obtain the factory, since the constructor is private.
     */
    public static AliasFormMapperFactory create(Provider<Context> provider) {
        return new AliasFormMapperFactory(provider);
    }


    @Override
    public final AliasFormMapper get() {


        return new AliasFormMapper(contextProvider.get());
    }
}
