/*
 * Instance factory for SubmissionUseCase. It wraps providers for the query service and the
 * validator, and each get() resolves both and builds a new use case. Instances are created only
 * through the static create method.
 */
package app.core;

public final class SubmissionUseCaseFactory2 implements InstanceFactory<SubmissionUseCase> {
    private final Provider2<ApplicationQueryService> repositoryProvider;
    private final Provider2<PersonalInfoValidator> validatorProvider;

    private SubmissionUseCaseFactory2(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static SubmissionUseCaseFactory2 create(
            Provider2<ApplicationQueryService> repositoryProvider,
            Provider2<PersonalInfoValidator> validatorProvider
    ) {
        return new SubmissionUseCaseFactory2(repositoryProvider, validatorProvider);
    }

    @Override
    public SubmissionUseCase get() {
        // A null from either provider fails in the use case constructor's checks.
        return new SubmissionUseCase(repositoryProvider.get(), validatorProvider.get());
    }
}
