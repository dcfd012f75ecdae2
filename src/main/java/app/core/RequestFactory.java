/*
 * Dagger factory that builds a ScanViewModel from four dependencies: a TravellerDao, a
 * PersonalInfoDtoMapper, an ApplicationQueryService and a PersonalInfoViewModel. create only
 * stores the providers, so nothing is resolved until get is called. Each get then asks every
 * provider again and passes the results to the constructor in declaration order.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestFactory implements Factory {
    private final Provider<TravellerDao> travellerDao;
    private final Provider<PersonalInfoDtoMapper> personalInfoDtoMapper;
    private final Provider<ApplicationQueryService> applicationQueryService;
    private final Provider<PersonalInfoViewModel> personalInfoViewModel;

    private RequestFactory(Provider<TravellerDao> travellerDao, Provider<PersonalInfoDtoMapper> personalInfoDtoMapper, Provider<ApplicationQueryService> applicationQueryService, Provider<PersonalInfoViewModel> personalInfoViewModel) {
        this.travellerDao = travellerDao;
        this.personalInfoDtoMapper = personalInfoDtoMapper;
        this.applicationQueryService = applicationQueryService;
        this.personalInfoViewModel = personalInfoViewModel;
    }

    public static RequestFactory create(Provider<TravellerDao> travellerDao, Provider<PersonalInfoDtoMapper> personalInfoDtoMapper, Provider<ApplicationQueryService> applicationQueryService, Provider<PersonalInfoViewModel> personalInfoViewModel) {
        return new RequestFactory(travellerDao, personalInfoDtoMapper, applicationQueryService, personalInfoViewModel);
    }

    @Override
    public final Object get() {
        TravellerDao travellerDao = this.travellerDao.get();
        PersonalInfoDtoMapper personalInfoDtoMapper = this.personalInfoDtoMapper.get();
        ApplicationQueryService applicationQueryService = this.applicationQueryService.get();
        // A view model is injected into another view model here, so the PersonalInfoViewModel
        // provider's scope decides whether this ScanViewModel gets the same instance as other
        // code.
        PersonalInfoViewModel personalInfoViewModel = this.personalInfoViewModel.get();
        return new ScanViewModel(travellerDao, personalInfoDtoMapper, applicationQueryService, personalInfoViewModel);
    }
}
