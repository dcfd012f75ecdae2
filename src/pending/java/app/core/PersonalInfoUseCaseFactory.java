package app.core;

/**
 * Every get builds a new TravellerCountryViewModel. The repository is fetched first and the
 * validator second, each from its own provider.
 */
public final class PersonalInfoUseCaseFactory implements InstanceFactory<TravellerCountryViewModel> {
    private final Provider2<ApplicationQueryService> repositoryProvider;
    private final Provider2<PersonalInfoValidator> validatorProvider;

    private PersonalInfoUseCaseFactory(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static PersonalInfoUseCaseFactory create(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        return new PersonalInfoUseCaseFactory(repositoryProvider, validatorProvider);
    }

    @Override
    public TravellerCountryViewModel get() {
        return new TravellerCountryViewModel(repositoryProvider.get(), validatorProvider.get());
    }
}
