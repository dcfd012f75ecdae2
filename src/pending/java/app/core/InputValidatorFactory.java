package app.core;

public final class InputValidatorFactory implements Kh {
    private final Rt<RegexChecker> validatorProvider;

    private InputValidatorFactory(Rt<RegexChecker> provider) {
        this.validatorProvider = provider;
    }

    public static InputValidatorFactory create(Rt<RegexChecker> provider) {
        return new InputValidatorFactory(provider);
    }

    /**
     * Builds a new InputValidator on every call from the provider's current RegexChecker.
     */
    @Override
    public final InputValidator get() {
        return new InputValidator(this.validatorProvider.get());
    }
}
