/*
 * Injection factory for TravellerCountryViewModel. It holds providers for the query service and
 * the validator, and each get() resolves both and constructs a new view model. Instances come only
 * from the static create method.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PersonalInfoUseCaseFactory implements Factory<TravellerCountryViewModel> {
    private final Provider<ApplicationQueryService> repositoryProvider;
    private final Provider<PersonalInfoValidator> validatorProvider;

    private PersonalInfoUseCaseFactory(
            Provider<ApplicationQueryService> repositoryProvider,
            Provider<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static PersonalInfoUseCaseFactory create(
            Provider<ApplicationQueryService> repositoryProvider,
            Provider<PersonalInfoValidator> validatorProvider
    ) {
        return new PersonalInfoUseCaseFactory(repositoryProvider, validatorProvider);
    }

    @Override
    public TravellerCountryViewModel get() {
        // Query service first, validator second, matching the view model constructor.
        return new TravellerCountryViewModel(repositoryProvider.get(), validatorProvider.get());
    }
}
