/*
 * Injection factory for ValidationViewModel. It wraps a PersonalInfoValidator provider and builds
 * a new view model from it on each get().
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ValidatorFactory2 implements Factory<ValidationViewModel> {
    private final Provider<PersonalInfoValidator> validatorProvider;

    private ValidatorFactory2(Provider<PersonalInfoValidator> validatorProvider) {
        this.validatorProvider = validatorProvider;
    }

    public static ValidatorFactory2 create(Provider<PersonalInfoValidator> validatorProvider) {
        return new ValidatorFactory2(validatorProvider);
    }

    @Override
    public ValidationViewModel get() {
        // The provider is resolved at call time, not when the factory is created.
        return new ValidationViewModel(validatorProvider.get());
    }
}
