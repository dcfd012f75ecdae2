/*
 * Dagger factory that returns a new TextValidator on each get call, built with the RegexChecker
 * from its provider.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ValidatorFactory implements Factory {
    private final Provider<RegexChecker> validatorProvider;

    private ValidatorFactory(Provider<RegexChecker> provider) {
        this.validatorProvider = provider;
    }

    /**
     * Static creation point, since the constructor is private.
     */
    public static ValidatorFactory create(Provider<RegexChecker> provider) {
        return new ValidatorFactory(provider);
    }

    @Override
    public final TextValidator get() {
        return new TextValidator(this.validatorProvider.get());
    }
}
