/*
 * Injection factory for TravellerDetailsViewModel. It stores a provider for
 * ApplicationQueryService, named useCaseProvider, and one for PersonalInfoViewModel, named
 * repositoryProvider. Each get() resolves both and constructs a new view model.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelFactory2 implements Factory<TravellerDetailsViewModel> {
    private final Provider<ApplicationQueryService> useCaseProvider;
    private final Provider<PersonalInfoViewModel> repositoryProvider;

    private ViewModelFactory2(
            Provider<ApplicationQueryService> useCaseProvider,
            Provider<PersonalInfoViewModel> repositoryProvider
    ) {
        this.useCaseProvider = useCaseProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ViewModelFactory2 create(
            Provider<ApplicationQueryService> useCaseProvider,
            Provider<PersonalInfoViewModel> repositoryProvider
    ) {
        return new ViewModelFactory2(useCaseProvider, repositoryProvider);
    }

    @Override
    public TravellerDetailsViewModel get() {
        // Service first, then the PersonalInfoViewModel, matching the constructor's parameter
        // order.
        return new TravellerDetailsViewModel(
                useCaseProvider.get(),
                repositoryProvider.get()
        );
    }
}
