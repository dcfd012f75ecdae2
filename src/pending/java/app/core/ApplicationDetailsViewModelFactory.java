/*
 * Builds a TravellerDetailViewModel on demand from two bkR sources, one for
 * ApplicationDetailsRepository and one for ApplicationRepository3. Instances come only through the
 * static create, which stores the sources. Each get call reads both sources again and constructs a
 * new view model.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class ApplicationDetailsViewModelFactory implements aWV {

    private final bkR<ApplicationDetailsRepository> applicationDetailsRepositoryProvider;

    private final bkR<ApplicationRepository3> dataProviderProvider;

    /**
     * Private so that instances can only come from create.
     */
    private ApplicationDetailsViewModelFactory(bkR<ApplicationDetailsRepository> applicationDetailsRepository, bkR<ApplicationRepository3> applicationSummaryView) {
        this.applicationDetailsRepositoryProvider = applicationDetailsRepository;
        this.dataProviderProvider = applicationSummaryView;
    }

    public static ApplicationDetailsViewModelFactory create(bkR<ApplicationDetailsRepository> applicationDetailsRepository, bkR<ApplicationRepository3> applicationSummaryView) {
        return new ApplicationDetailsViewModelFactory(applicationDetailsRepository, applicationSummaryView);
    }

    @Override
    public final Object get() {
        ApplicationDetailsRepository applicationDetailsRepository = applicationDetailsRepositoryProvider.get();
        ApplicationRepository3 applicationSummaryView = dataProviderProvider.get();
        // The repository goes first and the ApplicationRepository3 second, matching the order of
        // the reads above.
        return new TravellerDetailViewModel(applicationDetailsRepository, applicationSummaryView);
    }
}
