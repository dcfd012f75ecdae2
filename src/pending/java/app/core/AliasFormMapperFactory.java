package app.core;

import android.content.Context;

public final class AliasFormMapperFactory implements Kh {
    private final Rt<Context> contextProvider;

    private AliasFormMapperFactory(Rt<Context> provider) {
        this.contextProvider = provider;
    }

    public static AliasFormMapperFactory create(Rt<Context> provider) {
        return new AliasFormMapperFactory(provider);
    }


    /**
     * Builds a new AliasFormMapper per call with the Context the provider returns then.
     */
    @Override
    public final AliasFormMapper get() {


        return new AliasFormMapper(contextProvider.get());
    }
}
