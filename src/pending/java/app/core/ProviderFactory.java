/*
 * On each get call, wraps a RecordTransformer taken from the given provider in a new
 * TransformerWrapper; instances are built only through the static create method.
 */
package app.core;

import app.core.Kh;

public final class ProviderFactory implements Kh {

    private final Provider2<RecordTransformer> provider;


    private ProviderFactory(Provider2<RecordTransformer> provider) {
        this.provider = provider;
    }

    public static ProviderFactory create(Provider2<RecordTransformer> provider) {
        return new ProviderFactory(provider);
    }

    @Override
    public final Object get() {
        RecordTransformer transformer = this.provider.get();
        return new TransformerWrapper(transformer);
    }

}
