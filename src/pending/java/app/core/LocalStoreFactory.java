/*
 * Injection factory for LocalStore: create stores a Context provider, and each get reads a Context
 * from it and returns a new LocalStore built on it.
 */
package app.core;

import android.content.Context;

public final class LocalStoreFactory implements Factory {
    private final Provider2<Context> contextProvider;

    private LocalStoreFactory(Provider2<Context> provider2) {
        this.contextProvider = provider2;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        return new LocalStore(context);
    }

    public static LocalStoreFactory create(Provider2<Context> provider2) {
        return new LocalStoreFactory(provider2);
    }
}
