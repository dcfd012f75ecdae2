package app.core;

/**
 * Every get builds a new CheckVisaUseCase from the repository and validator providers, in that
 * order.
 */
public final class CheckVisaUseCaseFactory implements InstanceFactory<CheckVisaUseCase> {
    private final Provider2<ApplicationQueryService> repositoryProvider;
    private final Provider2<PersonalInfoValidator> validatorProvider;

    private CheckVisaUseCaseFactory(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static CheckVisaUseCaseFactory create(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        return new CheckVisaUseCaseFactory(repositoryProvider, validatorProvider);
    }

    @Override
    public CheckVisaUseCase get() {
        return new CheckVisaUseCase(repositoryProvider.get(), validatorProvider.get());
    }
}
