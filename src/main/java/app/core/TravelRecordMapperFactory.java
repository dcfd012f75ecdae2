/*
 * Injection factory for TravelRecordMapper: create wraps a Context provider, and each get resolves
 * the Context at that moment and returns a new mapper around it.
 */
package app.core;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TravelRecordMapperFactory implements Factory {
    private final Provider<Context> contextProvider;

    private TravelRecordMapperFactory(Provider<Context> provider2) {
        this.contextProvider = provider2;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        return new TravelRecordMapper(context);
    }

    public static TravelRecordMapperFactory create(Provider<Context> provider2) {
        return new TravelRecordMapperFactory(provider2);
    }
}
