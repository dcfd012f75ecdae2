package app.core;

public final class ValidatorFactory implements Kh {
    private final Rt<RegexChecker> validatorProvider;

    private ValidatorFactory(Rt<RegexChecker> provider) {
        this.validatorProvider = provider;
    }

    public static ValidatorFactory create(Rt<RegexChecker> provider) {
        return new ValidatorFactory(provider);
    }

    /**
     * Builds a new TextValidator on each call, wrapping the RegexChecker the provider returns.
     */
    @Override
    public final TextValidator get() {
        return new TextValidator(this.validatorProvider.get());
    }
}
