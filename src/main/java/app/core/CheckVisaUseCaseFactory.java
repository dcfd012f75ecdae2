/*
 * Injection factory for CheckVisaUseCase. It holds providers for the query service and the
 * validator, and on each get() it resolves both and constructs a new use case. create() is the
 * only public way to build it.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CheckVisaUseCaseFactory implements Factory<CheckVisaUseCase> {
    private final Provider<ApplicationQueryService> repositoryProvider;
    private final Provider<PersonalInfoValidator> validatorProvider;

    private CheckVisaUseCaseFactory(
            Provider<ApplicationQueryService> repositoryProvider,
            Provider<PersonalInfoValidator> validatorProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.validatorProvider = validatorProvider;
    }

    public static CheckVisaUseCaseFactory create(
            Provider<ApplicationQueryService> repositoryProvider,
            Provider<PersonalInfoValidator> validatorProvider
    ) {
        return new CheckVisaUseCaseFactory(repositoryProvider, validatorProvider);
    }

    @Override
    public CheckVisaUseCase get() {
        // Query service first, validator second, matching the constructor's parameter order.
        return new CheckVisaUseCase(repositoryProvider.get(), validatorProvider.get());
    }
}
