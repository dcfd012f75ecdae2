/*
 * Produces a new PaymentViewModel on each get call from five bkR sources stored by the static
 * create. Four sources feed the constructor: ApplicationRepository, ApplicantRepository, an
 * ApplicationRepository3 and a NavigationStateHolder. The fifth, also an ApplicationRepository3,
 * is then written into the view model's applicationDataProvider through
 * ApplicationFragmentInjector.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class VisaEligibilityViewModelFactory implements aWV {

    private final bkR<ApplicationRepository> applicationRepositoryProvider;

    private final bkR<ApplicantRepository> applicantRepositoryProvider;

    /**
     * This ApplicationRepository3 source reaches the PaymentViewModel constructor.
     */
    private final bkR<ApplicationRepository3> dataProviderProvider;

    private final bkR<NavigationStateHolder> navigationStateHolderProvider;

    /**
     * This second ApplicationRepository3 source is injected after construction. Whether the two
     * sources yield the same object depends on what is passed to create.
     */
    private final bkR<ApplicationRepository3> applicationDataProviderProvider;

    private VisaEligibilityViewModelFactory(bkR<ApplicationRepository> applicationRepository, bkR<ApplicantRepository> applicantRepository, bkR<ApplicationRepository3> dataProvider, bkR<NavigationStateHolder> navigationStateHolder, bkR<ApplicationRepository3> applicationDataProvider) {
        this.applicationRepositoryProvider = applicationRepository;
        this.applicantRepositoryProvider = applicantRepository;
        this.dataProviderProvider = dataProvider;
        this.navigationStateHolderProvider = navigationStateHolder;
        this.applicationDataProviderProvider = applicationDataProvider;
    }

    /**
     * The third and fifth parameters share a type, so swapping them still compiles but changes
     * which repository reaches the constructor and which is injected.
     */
    public static VisaEligibilityViewModelFactory create(bkR<ApplicationRepository> applicationRepository, bkR<ApplicantRepository> applicantRepository, bkR<ApplicationRepository3> dataProvider, bkR<NavigationStateHolder> navigationStateHolder, bkR<ApplicationRepository3> applicationDataProvider) {
        return new VisaEligibilityViewModelFactory(applicationRepository, applicantRepository, dataProvider, navigationStateHolder, applicationDataProvider);
    }

    @Override
    public final Object get() {
        ApplicationRepository applicationRepository = applicationRepositoryProvider.get();
        ApplicantRepository applicantRepository = applicantRepositoryProvider.get();
        ApplicationRepository3 dataProvider = dataProviderProvider.get();
        NavigationStateHolder navigationStateHolder = navigationStateHolderProvider.get();
        PaymentViewModel viewModel = new PaymentViewModel(applicationRepository, applicantRepository, dataProvider, navigationStateHolder);
        // Runs after the constructor returns, so nothing the constructor does can see this value.
        // This compiles only because PaymentViewModel is an ApplicationFragmentViewModel.
        ApplicationFragmentInjector.setApplicationDataProvider(viewModel, applicationDataProviderProvider.get());
        return viewModel;
    }
}
