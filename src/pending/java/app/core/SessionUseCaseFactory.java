/*
 * Factory whose get() builds a new SessionUseCase on every call from the values the repository and
 * checker providers give at that moment. Instances are made only through create().
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class SessionUseCaseFactory implements aWV {
    private final bkR<OwnerRepository> repositoryProvider;
    private final bkR<AliasChecker> settingsProvider;

    private SessionUseCaseFactory(bkR<OwnerRepository> provider, bkR<AliasChecker> provider2) {
        this.repositoryProvider = provider;
        this.settingsProvider = provider2;
    }

    public static SessionUseCaseFactory create(bkR<OwnerRepository> provider, bkR<AliasChecker> provider2) {
        return new SessionUseCaseFactory(provider, provider2);
    }

    @Override
    public final Object get() {
        // The return type is Object, so callers cast. The casts assume each provider yields its
        // declared type.
        return new SessionUseCase((OwnerRepository) this.repositoryProvider.get(), (AliasChecker) this.settingsProvider.get());
    }
}
