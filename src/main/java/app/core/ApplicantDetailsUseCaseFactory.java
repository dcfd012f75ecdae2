/*
 * Injection factory for ApplicantDetailsUseCase. create() wraps the query-service and validator
 * providers, and get() resolves both anew on every call to build a fresh use case.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApplicantDetailsUseCaseFactory implements Factory<ApplicantDetailsUseCase> {
    private final Provider<ApplicationQueryService> repositoryProvider;
    private final Provider<PersonalInfoValidator> validatorProvider;

    private ApplicantDetailsUseCaseFactory(
            Provider<ApplicationQueryService> repositoryProvider,
            Provider<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static ApplicantDetailsUseCaseFactory create(
            Provider<ApplicationQueryService> repositoryProvider,
            Provider<PersonalInfoValidator> validatorProvider
    ) {
        return new ApplicantDetailsUseCaseFactory(repositoryProvider, validatorProvider);
    }

    @Override
    public ApplicantDetailsUseCase get() {
        // A null from either provider fails inside the use case constructor, which checks both
        // arguments.
        return new ApplicantDetailsUseCase(repositoryProvider.get(), validatorProvider.get());
    }
}
