/*
 * Provider that delegates to PersonalInfoRepositoryModule.provideService, passing it the database,
 * the preferences store and the session store taken from their Lazy holders. What the module
 * builds is returned as a PersonalInfoValidator. A null from the module becomes a
 * NullPointerException, so get() either returns a non-null object or throws.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;

public final class LocalRepositoryFactory implements Provider {

    public static LocalRepositoryFactory create(PersonalInfoRepositoryModule module, Lazy<AppDatabase> db, Lazy<PreferencesStore> prefs, Lazy<SessionStore> session) {
        return new LocalRepositoryFactory(module, db, prefs, session);
    }

    @Override
    public Object get() {
        PersonalInfoValidator result = module.provideService(dbProvider.get(), prefsProvider.get(), sessionProvider.get());
        // Fails here, with a descriptive message, rather than handing null on to the caller of
        // get().
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return result;
        }
    }

    private LocalRepositoryFactory(PersonalInfoRepositoryModule module, Lazy<AppDatabase> db, Lazy<PreferencesStore> prefs, Lazy<SessionStore> session) {
        this.module = module;
        this.dbProvider = db;
        this.prefsProvider = prefs;
        this.sessionProvider = session;
    }

    private final PersonalInfoRepositoryModule module;
    private final Lazy<AppDatabase> dbProvider;
    private final Lazy<PreferencesStore> prefsProvider;
    private final Lazy<SessionStore> sessionProvider;
}
