package app.core;

/**
 * Every get builds a new ApplicantDetailsUseCase from the repository and validator providers, in
 * that order.
 */
public final class ApplicantDetailsUseCaseFactory implements InstanceFactory<ApplicantDetailsUseCase> {
    private final Provider2<ApplicationQueryService> repositoryProvider;
    private final Provider2<PersonalInfoValidator> validatorProvider;

    private ApplicantDetailsUseCaseFactory(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static ApplicantDetailsUseCaseFactory create(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        return new ApplicantDetailsUseCaseFactory(repositoryProvider, validatorProvider);
    }

    @Override
    public ApplicantDetailsUseCase get() {
        return new ApplicantDetailsUseCase(repositoryProvider.get(), validatorProvider.get());
    }
}
