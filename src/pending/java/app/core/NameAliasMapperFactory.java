package app.core;

import android.content.Context;

public final class NameAliasMapperFactory implements Kh {
    private final Rt<Context> contextProvider;

    private NameAliasMapperFactory(Rt<Context> provider) {
        this.contextProvider = provider;
    }

    public static NameAliasMapperFactory create(Rt<Context> provider) {
        return new NameAliasMapperFactory(provider);
    }


    /**
     * Builds a new NameAliasMapper per call with the Context the provider returns then.
     */
    @Override
    public final NameAliasMapper get() {


        return new NameAliasMapper(contextProvider.get());
    }
}
