/*
 * Factory that builds an ApplicationListViewModel3 from a TravelerConverter, a TravellerDao and an
 * ApplicationRepository, each obtained through a Provider2. create only stores the providers, so
 * nothing is resolved until get is called.
 */
package app.core;

public final class PgFactory implements Factory {
    private final Provider2<TravelerConverter> travelerConverter;
    private final Provider2<TravellerDao> travellerDao;
    private final Provider2<ApplicationRepository> applicationRepository;

    private PgFactory(Provider2<TravelerConverter> travelerConverter, Provider2<TravellerDao> travellerDao, Provider2<ApplicationRepository> applicationRepository) {
        this.travelerConverter = travelerConverter;
        this.travellerDao = travellerDao;
        this.applicationRepository = applicationRepository;
    }

    public static PgFactory create(Provider2<TravelerConverter> travelerConverter, Provider2<TravellerDao> travellerDao, Provider2<ApplicationRepository> applicationRepository) {
        return new PgFactory(travelerConverter, travellerDao, applicationRepository);
    }

    @Override
    public final Object get() {
        // All three dependencies are requested again on every get, and each call returns a new
        // view model, so any sharing of the converter, dao or repository depends on the providers.
        TravelerConverter travelerConverter = this.travelerConverter.get();
        TravellerDao travellerDao = this.travellerDao.get();
        ApplicationRepository applicationRepository = this.applicationRepository.get();
        return new ApplicationListViewModel3(travelerConverter, travellerDao, applicationRepository);
    }
}
