/*
 * Dagger factory that builds a new InputValidator on every get call and passes it the RegexChecker
 * from the wrapped provider.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InputValidatorFactory implements Factory {
    private final Provider<RegexChecker> validatorProvider;

    private InputValidatorFactory(Provider<RegexChecker> provider) {
        this.validatorProvider = provider;
    }

    /**
     * Static entry point, since the constructor is private.
     */
    public static InputValidatorFactory create(Provider<RegexChecker> provider) {
        return new InputValidatorFactory(provider);
    }

    @Override
    public final InputValidator get() {
        return new InputValidator(this.validatorProvider.get());
    }
}
