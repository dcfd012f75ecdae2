package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new SettingsViewModel per get(), resolving the DAO provider at that moment rather than
 * at construction.
 */
public final class PzFactory implements Factory {
    private final Provider<TravellerDao> travellerDao;

    private PzFactory(Provider<TravellerDao> travellerDao) {
        this.travellerDao = travellerDao;
    }

    public static PzFactory create(Provider<TravellerDao> travellerDao) {
        return new PzFactory(travellerDao);
    }

    @Override
    public final Object get() {
        TravellerDao travellerDao = this.travellerDao.get();
        return new SettingsViewModel(travellerDao);
    }
}
