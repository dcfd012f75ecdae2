package app.core;

/**
 * Creates a new SettingsViewModel per get(), resolving the DAO provider at that moment rather than
 * at construction.
 */
public final class PzFactory implements Factory {
    private final Provider2<TravellerDao> travellerDao;

    private PzFactory(Provider2<TravellerDao> travellerDao) {
        this.travellerDao = travellerDao;
    }

    public static PzFactory create(Provider2<TravellerDao> travellerDao) {
        return new PzFactory(travellerDao);
    }

    @Override
    public final Object get() {
        TravellerDao travellerDao = this.travellerDao.get();
        return new SettingsViewModel(travellerDao);
    }
}
