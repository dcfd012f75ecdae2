/*
 * Dagger factory that produces a fresh NameAliasMapper on each get call, taking the Context from
 * its provider each time.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

public final class NameAliasMapperFactory implements Factory {
    private final Provider<Context> contextProvider;

    private NameAliasMapperFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    /**
     * This is the only way to build the factory, since the constructor is private.
     */
    public static NameAliasMapperFactory create(Provider<Context> provider) {
        return new NameAliasMapperFactory(provider);
    }


    @Override
    public final NameAliasMapper get() {


        return new NameAliasMapper(contextProvider.get());
    }
}
