/*
 * Dagger factory that builds a SettingsViewModel from a TravellerDao.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModelFactory implements Factory {
    private final Provider<TravellerDao> travellerDao;

    private SettingsViewModelFactory(Provider<TravellerDao> travellerDao) {
        this.travellerDao = travellerDao;
    }

    public static SettingsViewModelFactory create(Provider<TravellerDao> travellerDao) {
        return new SettingsViewModelFactory(travellerDao);
    }

    @Override
    public final Object get() {
        // Each get builds a new view model, and that view model reads the travel-agent setting as
        // it stands at that moment.
        TravellerDao travellerDao = this.travellerDao.get();
        return new SettingsViewModel(travellerDao);
    }
}
