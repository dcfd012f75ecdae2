package app.core;

/**
 * Builds a ScanViewModel; each get() call creates a new instance.
 */
public final class RequestFactory implements Factory {
    private final Provider2<TravellerDao> travellerDao;
    private final Provider2<PersonalInfoDtoMapper> personalInfoDtoMapper;
    private final Provider2<ApplicationQueryService> applicationQueryService;
    private final Provider2<PersonalInfoViewModel> personalInfoViewModel;

    private RequestFactory(Provider2<TravellerDao> travellerDao, Provider2<PersonalInfoDtoMapper> personalInfoDtoMapper, Provider2<ApplicationQueryService> applicationQueryService, Provider2<PersonalInfoViewModel> personalInfoViewModel) {
        this.travellerDao = travellerDao;
        this.personalInfoDtoMapper = personalInfoDtoMapper;
        this.applicationQueryService = applicationQueryService;
        this.personalInfoViewModel = personalInfoViewModel;
    }

    /**
     * This is the only way to construct the factory; the providers are stored as given and not
     * read until get().
     */
    public static RequestFactory create(Provider2<TravellerDao> travellerDao, Provider2<PersonalInfoDtoMapper> personalInfoDtoMapper, Provider2<ApplicationQueryService> applicationQueryService, Provider2<PersonalInfoViewModel> personalInfoViewModel) {
        return new RequestFactory(travellerDao, personalInfoDtoMapper, applicationQueryService, personalInfoViewModel);
    }

    /**
     * All four providers are queried on every call, so whether dependencies are shared is up to
     * each provider.
     */
    @Override
    public final Object get() {
        TravellerDao travellerDao = this.travellerDao.get();
        PersonalInfoDtoMapper personalInfoDtoMapper = this.personalInfoDtoMapper.get();
        ApplicationQueryService applicationQueryService = this.applicationQueryService.get();
        PersonalInfoViewModel personalInfoViewModel = this.personalInfoViewModel.get();
        return new ScanViewModel(travellerDao, personalInfoDtoMapper, applicationQueryService, personalInfoViewModel);
    }
}
