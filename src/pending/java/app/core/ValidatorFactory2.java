package app.core;

/**
 * Every get builds a new ValidationViewModel around a freshly fetched validator.
 */
public final class ValidatorFactory2 implements InstanceFactory<ValidationViewModel> {
    private final Provider2<PersonalInfoValidator> validatorProvider;

    private ValidatorFactory2(Provider2<PersonalInfoValidator> validatorProvider) {
        this.validatorProvider = validatorProvider;
    }

    public static ValidatorFactory2 create(Provider2<PersonalInfoValidator> validatorProvider) {
        return new ValidatorFactory2(validatorProvider);
    }

    @Override
    public ValidationViewModel get() {
        return new ValidationViewModel(validatorProvider.get());
    }
}
